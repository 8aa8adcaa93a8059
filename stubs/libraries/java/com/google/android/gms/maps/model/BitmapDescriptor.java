// Stand-in for the Google Maps SDK's BitmapDescriptor (the real SDK is not served here): a marker
// image, which the placeholder map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
