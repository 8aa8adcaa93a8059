// Stand-in for the Facebook SDK's FacebookSdk (the real SDK needs Facebook's servers): it only
// keeps the application context.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The application, also before sdkInitialize (the real SDK initialises itself at start). */
    public static Context getApplicationContext() {
        return applicationContext != null ? applicationContext : ActivityThread.currentApplication();
    }
}
