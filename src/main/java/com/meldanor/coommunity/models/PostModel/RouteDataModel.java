/*
 * Holds one route post as the server sends it: owner, title, photos, tags, transport, the ordered
 * spots with each spot's details, and the shared counts. Unlike PlacePostDataModel, every field
 * here has a getter in camelCase, and the counters also have setters. The getters hand out the
 * live lists, so a change made through them changes the model.
 */
package com.meldanor.coommunity.models.PostModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A route; the per-spot lists (spots_id, lat, lon, point_*) hold one entry per spot, in order.
 */
public class RouteDataModel implements Serializable {
    /**
     * This is a boxed Integer, unlike the int ids elsewhere, so it can be null. Unboxing a null
     * from getPostId() into an int throws a NullPointerException.
     */
    public Integer post_id;
    public int user_id;
    public String user_name;
    public String user_avatar_image;
    public String post_datetime;
    public String title;
    public String information;
    public ArrayList<String> image_path = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<Integer> community_tags = new ArrayList<>();
    public ArrayList<Integer> sports_detail = new ArrayList<>();
    /**
     * No index link to the spots is stated here, so its length need not match spots_id.
     */
    public ArrayList<String> transport = new ArrayList<>();
    /**
     * The spot lists run in parallel. For a route of three spots, spots_id, lat, lon and the
     * point_* lists each hold three entries, and index 1 in each describes the second spot.
     */
    public ArrayList<Integer> spots_id = new ArrayList<>();
    public ArrayList<Double> lat = new ArrayList<>();
    public ArrayList<Double> lon = new ArrayList<>();
    public ArrayList<String> point_place_name = new ArrayList<>();
    public ArrayList<String> point_place_information = new ArrayList<>();
    public ArrayList<String> point_route_information = new ArrayList<>();
    /**
     * These lists are nested, one inner list per spot. point_community_id.get(1) is the list of
     * community ids of the second spot, and it may itself be empty.
     */
    public ArrayList<ArrayList<Integer>> point_community_id = new ArrayList<>();
    public ArrayList<ArrayList<Integer>> point_sports_id = new ArrayList<>();
    public ArrayList<ArrayList<String>> point_tags = new ArrayList<>();
    /**
     * point_image_path.get(i) holds the image paths of spot i. image_path above holds the route's
     * own photos.
     */
    public ArrayList<ArrayList<String>> point_image_path = new ArrayList<>();
    public int comment_count;
    public int points;
    public int favorite;
    public int have_been;
    public int want_go;

    public Integer getPostId() {
        return post_id;
    }

    public int getUserId() {
        return user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public String getUserAvatarImage() {
        return user_avatar_image;
    }

    public String getPostDatetime() {
        return post_datetime;
    }

    public String getTitle() {
        return title;
    }

    public String getInformation() {
        return information;
    }

    public ArrayList<String> getImagePath() {
        return image_path;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<Integer> getCommunityTags() {
        return community_tags;
    }

    public ArrayList<Integer> getSportsDetail() {
        return sports_detail;
    }

    public ArrayList<String> getTransport() {
        return transport;
    }

    public ArrayList<Integer> getSpotsId() {
        return spots_id;
    }

    /**
     * Returns boxed Doubles. Reading one into a double unboxes it and throws if the entry is null.
     */
    public ArrayList<Double> getLat() {
        return lat;
    }

    public ArrayList<Double> getLon() {
        return lon;
    }

    public ArrayList<String> getPointPlaceName() {
        return point_place_name;
    }

    public ArrayList<String> getPointPlaceInformation() {
        return point_place_information;
    }

    public ArrayList<String> getPointRouteInformation() {
        return point_route_information;
    }

    public ArrayList<ArrayList<Integer>> getPointCommunityId() {
        return point_community_id;
    }

    public ArrayList<ArrayList<Integer>> getPointSportsId() {
        return point_sports_id;
    }

    public ArrayList<ArrayList<String>> getPointTags() {
        return point_tags;
    }

    public ArrayList<ArrayList<String>> getPointImagePath() {
        return point_image_path;
    }

    /**
     * comment_count has a setter here, unlike in PlacePostDataModel, so a screen can raise the
     * count without a reload.
     */
    public int getCommentCount() {
        return comment_count;
    }

    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public int getHaveBeen() {
        return have_been;
    }

    public void setHaveBeen(int have_been) {
        this.have_been = have_been;
    }

    public int getWantGo() {
        return want_go;
    }

    public void setWantGo(int want_go) {
        this.want_go = want_go;
    }
}
