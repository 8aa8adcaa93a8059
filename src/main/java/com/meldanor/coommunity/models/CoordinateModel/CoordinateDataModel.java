/*
 * Per-post map data: a favorite flag plus arrays of community ids, latitudes and longitudes.
 */
package com.meldanor.coommunity.models.CoordinateModel;

public class CoordinateDataModel {

    public int post_id;
    public int favorite;
    public int[] community;
    public float[] lat;
    public float[] lon;
}
