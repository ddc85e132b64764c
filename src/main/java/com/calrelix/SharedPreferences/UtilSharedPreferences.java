package com.calrelix.SharedPreferences;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default preferences, the same file SharedPreferencesUtil uses.
 */
public class UtilSharedPreferences {

    public static String getPrefString(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
