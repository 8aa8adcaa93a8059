/*
 * One comment on a post, with its author's name and avatar image, its text and its timestamp.
 */
package com.meldanor.coommunity.models.CommentsModel;

public class CommentsDataModel {
    public String user_name;
    public String user_avatar_image;
    public String comments;
    public String datetime;

    public String getUser_avatar_image() {
        return user_avatar_image;
    }
}
