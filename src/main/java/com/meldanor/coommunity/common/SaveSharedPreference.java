/*
 * Persists the logged-in user in a private SharedPreferences file so the session survives
 * restarts. setLoggedIn writes every field at once, setLoggedOut wipes the file, and each getter
 * falls back to a default when its key is missing. That means a cleared file reads as logged out
 * with user id 0 and empty strings.
 */
package com.meldanor.coommunity.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login across starts of the app.
 */
public class SaveSharedPreference {

    private static final String PREFS = "coommunity_login";

    /**
     * Every method opens the same private file, and Android keeps one SharedPreferences object per
     * name, so writes are visible to later reads.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setLoggedIn(Context context, boolean loggedIn, int userId, String userName, String email,
                                   String avatarPath, String coverPath) {
        // apply() writes to memory at once and to disk in the background, so the getters see the
        // new values immediately.
        prefs(context).edit()
                .putBoolean("logged_in", loggedIn)
                .putInt("user_id", userId)
                .putString("user_name", userName)
                .putString("email", email)
                .putString("avatar_path", avatarPath)
                .putString("cover_path", coverPath)
                .apply();
    }

    public static void setLoggedOut(Context context) {
        // Clearing every key means each getter below returns its default afterwards.
        prefs(context).edit().clear().apply();
    }

    public static boolean getLoggedStatus(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public static int getLoggedUserId(Context context) {
        // 0 is the same value GlobalVariable uses for a logged-out user.
        return prefs(context).getInt("user_id", 0);
    }

    public static String getLoggedName(Context context) {
        return prefs(context).getString("user_name", "");
    }

    public static String getLoggedEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    public static String getLoggedAvatarPath(Context context) {
        return prefs(context).getString("avatar_path", "");
    }

    public static String getLoggedCoverPath(Context context) {
        return prefs(context).getString("cover_path", "");
    }
}
