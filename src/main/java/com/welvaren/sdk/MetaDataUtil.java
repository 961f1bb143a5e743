/*
 * Looks up one value among the app manifest's meta-data entries, which PackageManager returns only
 * when asked with GET_META_DATA.
 */
package com.welvaren.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's manifest meta-data.
 */
public class MetaDataUtil {

    /**
     * The value under name as a String, or null when there is none. aapt stores a value such as
     * "10" as an integer, so any value is turned into a String.
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest has no meta-data at all; that case, like a
            // missing name, gives null.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // This is reached only if the app's own package can't be found, and callers see it as
            // an absent value.
            return null;
        }
    }
}
