/*
 * Thin wrappers over android.util.Log: info and error take the caller's tag, while log always
 * writes at debug level under SdkEventLog.
 */
package com.welvaren.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "SdkEventLog";

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
