// Stand-in for the Google Maps SDK's PolylineOptions (the real SDK is not served here): drawing
// hints only, as the placeholder map draws no lines.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }
}
