// Stand-in for the Google Maps SDK's MapsInitializer (the real SDK is not served here): the
// stand-in needs no initialisation.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    /** Always succeeds; 0 is Play services' SUCCESS code. */
    public static int initialize(Context context) {
        return 0;
    }
}
