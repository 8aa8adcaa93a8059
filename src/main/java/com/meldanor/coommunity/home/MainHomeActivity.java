package com.meldanor.coommunity.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.meldanor.coommunity.R;

/**
 * The home screen that MainActivity hands off to, with any deep link it read.
 */
public class MainHomeActivity extends AppCompatActivity {

    public boolean fromDeeplink;
    public String deepType = "";
    public int deepPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        fromDeeplink = getIntent().getBooleanExtra("deeplink", false);
        deepType = getIntent().getStringExtra("deeptype");
        deepPostId = getIntent().getIntExtra("deeppostid", 0);
    }
}
