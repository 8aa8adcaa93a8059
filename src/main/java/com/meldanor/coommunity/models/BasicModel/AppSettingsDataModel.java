/*
 * Holds app-wide settings: an API key string, a community list and several integer limits.
 */
package com.meldanor.coommunity.models.BasicModel;

import java.util.ArrayList;

public class AppSettingsDataModel {
    public String google_api_key;
    public ArrayList<CommunityDataModel> community_data;
    public int max_distance;
    public int max_bio_length;
    public int max_point;
    public int max_publish_month;
}
