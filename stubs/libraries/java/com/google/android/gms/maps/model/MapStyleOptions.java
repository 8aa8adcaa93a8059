// Stand-in for the Google Maps SDK's MapStyleOptions (the real SDK is not served here): the
// placeholder map does not draw the style JSON.
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    public MapStyleOptions(String json) {
    }
}
