package com.meldanor.coommunity.interfaces;

/**
 * Plain markers are keyed by post type and id, route markers by post and route id.
 */
public interface MapMarkerClicked {
    //Called when a Map Marker is clicked
    void tapMarker(String postType, int postId);

    //Called when a specific route Map Marker is clicked
    void tapRoutesMarker(int postId, int routeId);
}
