package com.calrelix.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennovel.xiaobawang.watches.component.MyApplication;

/**
 * Same default preferences file as UtilSharedPreferences, opened through the application. The
 * mode argument lets a caller ask for MODE_MULTI_PROCESS, so values written by another process
 * are read again from disk.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getPreferences(int mode) {
        MyApplication application = MyApplication.getInstance();
        return application.getSharedPreferences(application.getPackageName() + "_preferences", mode);
    }

    public static String getString(String key, String defaultValue, int mode) {
        return getPreferences(mode).getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        setString(key, value, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value, int mode) {
        getPreferences(mode).edit().putString(key, value).commit();
    }

    public static void remove(String key) {
        remove(key, Context.MODE_PRIVATE);
    }

    public static void remove(String key, int mode) {
        getPreferences(mode).edit().remove(key).commit();
    }
}
