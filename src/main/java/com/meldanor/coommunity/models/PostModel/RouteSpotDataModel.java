/*
 * Describes one spot on a route: coordinates, images, place and route text, community and sports
 * ids, and tags. Every field starts at a zero or empty default, so none is null right after
 * construction.
 */
package com.meldanor.coommunity.models.PostModel;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class RouteSpotDataModel {

    public double lat = 0;
    public double lon = 0;
    public ArrayList<Bitmap> image_path = new ArrayList<>();
    public String place_name = "";
    public String route_information = "";
    public String place_information = "";
    public ArrayList<Integer> community_id = new ArrayList<>();
    public ArrayList<Integer> sports_id = new ArrayList<>();
    public ArrayList<String> tags = new ArrayList<>();

    /**
     * Null arguments and zero coordinates leave the defaults in place; e.g. lat 0 with a null tags
     * list gives lat 0 and an empty tags list. Lists that are passed in are stored by reference,
     * not copied.
     */
    public RouteSpotDataModel(double lat, double lon, ArrayList<Bitmap> image_path, String place_name, String route_information, String place_information, ArrayList<Integer> community_id, ArrayList<Integer> sports_id, ArrayList<String> tags) {
        if (lat != 0) this.lat = lat;
        if (lon != 0) this.lon = lon;
        if (image_path != null) this.image_path = image_path;
        if (place_name != null) this.place_name = place_name;
        if (route_information != null) this.route_information = route_information;
        if (place_information != null) this.place_information = place_information;
        if (community_id != null) this.community_id = community_id;
        if (sports_id != null) this.sports_id = sports_id;
        if (tags != null) this.tags = tags;
    }
}
