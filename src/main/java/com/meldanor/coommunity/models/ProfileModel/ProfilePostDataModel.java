/*
 * A profile post entry: post id, type, and a main image that starts as "" rather than null.
 */
package com.meldanor.coommunity.models.ProfileModel;

public class ProfilePostDataModel {
    public int post_id;
    public String type;
    public String main_image = "";

    public int getPost_id() {
        return post_id;
    }
}
