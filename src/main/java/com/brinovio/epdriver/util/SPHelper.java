/*
 * Reads and writes the app's settings in its default SharedPreferences, fetched on each call
 * through MyApplication.mContext.
 */
package com.brinovio.epdriver.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.brinovio.epdriver.basic.MyApplication;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class SPHelper {

    private static SharedPreferences getSP() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.mContext);
    }

    public static String getStringValue2(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public static void putBooleanValue(String key, boolean value) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        getSP().edit().putBoolean(key, value).apply();
    }
}
