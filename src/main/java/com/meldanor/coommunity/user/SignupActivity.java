package com.meldanor.coommunity.user;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Sign-up by email.
 */
public class SignupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
