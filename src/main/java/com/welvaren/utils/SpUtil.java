/*
 * Reads and writes longs and booleans in a named SharedPreferences file, opening it again on every
 * call, so no state is kept in this class.
 */
package com.welvaren.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the given name, private mode.
 */
public class SpUtil {

    private static SharedPreferences prefs(Context context, String prefsName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String prefsName, String key, long defValue) {
        return prefs(context, prefsName).getLong(key, defValue);
    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        // apply writes to disk in the background, but the new value is visible at once to a
        // following getLong on the same file.
        prefs(context, prefsName).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        return prefs(context, prefsName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        prefs(context, prefsName).edit().putBoolean(key, value).apply();
    }
}
