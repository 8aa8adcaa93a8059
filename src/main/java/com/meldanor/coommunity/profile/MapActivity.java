package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The user's posts on a full-screen map.
 */
public class MapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
