/*
 * One post placed on a profile map: post id, favorite, coordinates, and community ids, empty by
 * default.
 */
package com.meldanor.coommunity.models.ProfileModel;

import java.util.ArrayList;

public class ProfileMapDataModel {
    public int post_id;
    public int favorite;
    public double lat;
    public double lon;
    public ArrayList<Integer> community = new ArrayList<>();

    public ArrayList<Integer> getCommunity() {
        return community;
    }
}
