/*
 * Spot post: PlacePostDataModel's shared fields plus place name, contact details, website, opening
 * time and publish_month.
 */
package com.meldanor.coommunity.models.PostModel;

public class SpotDataModel extends PlacePostDataModel {
    public String place_name;
    public String phone;
    public String email;
    public String official_website;
    public String opening_time;
    public int publish_month;
}
