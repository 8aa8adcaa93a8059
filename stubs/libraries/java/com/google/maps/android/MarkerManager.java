// Stand-in for the Google Maps Android utility library's MarkerManager (not served here): the
// stand-in ClusterManager answers marker clicks itself, so this only names the map.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;

public class MarkerManager {
    public MarkerManager(GoogleMap map) {
    }
}
