/*
 * An event post: the place post fields plus a title, a from–to time range and price fields, all
 * held as text.
 */
package com.meldanor.coommunity.models.PostModel;

public class EventDataModel extends PlacePostDataModel {
    public String title;
    public String datetime_from;
    public String datetime_to;
    public String net_cost;
    public String commissions;
    public String final_price;
}
