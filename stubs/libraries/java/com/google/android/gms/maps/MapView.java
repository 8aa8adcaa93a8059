// Stand-in for the Google Maps SDK's MapView (the real one needs Play services and a renderer):
// the view itself is the map's plain coloured placeholder; a tap on it is a map click.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map.attach(this);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.getMapAsync(callback);
    }

    // The placeholder has nothing to create, resume or dim.
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }
}
