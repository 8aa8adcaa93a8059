/*
 * A forum post as the home list shows it: its author, time, title, text, image paths, free tags,
 * community ids, comment count and points. Unlike spots and events, it does not extend
 * PlacePostDataModel and carries no place.
 */
package com.meldanor.coommunity.models.PostModel;

import java.util.ArrayList;

public class ForumDataModel {
    public int post_id;
    public int user_id;
    public String user_name;
    public String user_avatar_image;
    public String post_datetime;
    public String title;
    public String information;
    /**
     * These lists start empty, so a post built without them has none instead of null.
     */
    public ArrayList<String> image_path = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<Integer> community_tags = new ArrayList<>();
    public int comment_count;
    public int points;

    public String getPost_datetime() {
        return post_datetime;
    }

    public String getUser_avatar_image() {
        return user_avatar_image;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public ArrayList<Integer> getCommunity_tags() {
        return community_tags;
    }

    /**
     * Only the points have a setter here. Every other field is public and written directly.
     */
    public void setPoints(int points) {
        this.points = points;
    }
}
