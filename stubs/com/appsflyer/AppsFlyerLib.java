// Stand-in for AppsFlyer's SDK (ad attribution), which can't reach its server here: only the
// members this project calls. Every call it receives is written to android.util.Log, tag
// "AppsFlyerLib", and the conversion data is what can be known on the device.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final String PREFS_NAME = "appsflyer_stand_in";
    private static final String UID_KEY = "appsflyer_uid";
    private static AppsFlyerLib instance;

    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * Ignores the context, which AppsFlyer's own init uses.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        Log.i(TAG, "init devKey=" + devKey);
        return this;
    }

    /**
     * Logs the start with the key, then hands the listener the app's first install time as
     * install_time, "yyyy-MM-dd HH:mm:ss.SSS" in UTC.
     */
    public void startTracking(Context context) {
        Log.i(TAG, "startTracking devKey=" + devKey);
        if (listener == null) {
            return;
        }
        try {
            long installTime = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            Map<String, Object> conversionData = new HashMap<>();
            conversionData.put("install_time", format.format(new Date(installTime)));
            // Here the listener is called at once, on the calling thread and with install_time
            // only. AppsFlyer's SDK calls it later, with conversion data from its server.
            listener.onConversionDataSuccess(conversionData);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onConversionDataFail(e.toString());
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
    }

    /**
     * An id made on the first call and kept in SharedPreferences, so every later call returns it.
     */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uid = prefs.getString(UID_KEY, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID();
            prefs.edit().putString(UID_KEY, uid).apply();
        }
        Log.i(TAG, "getAppsFlyerUID " + uid);
        return uid;
    }
}
