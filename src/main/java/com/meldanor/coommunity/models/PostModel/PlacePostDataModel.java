/*
 * Holds the fields that spot and event posts share, named after the server's keys as they stand.
 * Subclasses add their own fields on top. Being Serializable, an instance can be written whole
 * into a Bundle or a stream. Apart from the four setters, the fields are public and read or
 * written directly.
 */
package com.meldanor.coommunity.models.PostModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a spot and an event share, as the server sends them: the owner, the place, photos, tags and counts.
 */
public abstract class PlacePostDataModel implements Serializable {
    public int post_id;
    public int user_id;
    public String user_name;
    public String user_avatar_image;
    public String post_datetime;
    public String address;
    public String information;
    public double lat;
    public double lon;
    /**
     * The four lists start empty, so an instance built without these values holds empty lists, not
     * null.
     */
    public ArrayList<String> image_path = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<Integer> community_tags = new ArrayList<>();
    public ArrayList<Integer> sports_detail = new ArrayList<>();
    public int comment_count;
    public int points;
    public int favorite;
    public int have_been;
    public int want_go;

    public String getPost_datetime() {
        return post_datetime;
    }

    public String getUser_avatar_image() {
        return user_avatar_image;
    }

    /**
     * Returns the list itself, not a copy, so a change made through it changes this post.
     */
    public ArrayList<String> getImage_path() {
        return image_path;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<Integer> getCommunity_tags() {
        return community_tags;
    }

    public ArrayList<Integer> getSports_detail() {
        return sports_detail;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Setters exist only for points, favorite, have_been and want_go; every other field is written
     * directly.
     */
    public void setPoints(int points) {
        this.points = points;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setHave_been(int have_been) {
        this.have_been = have_been;
    }

    public void setWant_go(int want_go) {
        this.want_go = want_go;
    }
}
