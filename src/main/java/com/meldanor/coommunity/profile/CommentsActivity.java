package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A post's comments.
 */
public class CommentsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
