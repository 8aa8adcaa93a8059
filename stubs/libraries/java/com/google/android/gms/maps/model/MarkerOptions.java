// Stand-in for the Google Maps SDK's MarkerOptions (the real SDK is not served here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Drawing hint only: the placeholder map draws no markers. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** Drawing hint only: the placeholder map draws no markers. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /** Drawing hint only: the placeholder map draws no markers. */
    public MarkerOptions flat(boolean flat) {
        return this;
    }
}
