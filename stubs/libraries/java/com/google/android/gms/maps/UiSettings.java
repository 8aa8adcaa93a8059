// Stand-in for the Google Maps SDK's UiSettings (the real SDK is not served here). The placeholder
// map has no pan or zoom gestures, so these settings have nothing to switch.
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }
}
