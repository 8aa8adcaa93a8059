/*
 * Reads and writes boolean flags by key in the app's default shared preferences; the setter uses
 * apply(), so reads made later in the same process already see the new value.
 */
package com.meldanor.coommunity.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * One-time flags kept in the app's default preferences.
 */
public class SettingsManager {

    public static boolean getKeyBooleanValue(String key, boolean defaultValue, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setKeyBooleanValue(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
