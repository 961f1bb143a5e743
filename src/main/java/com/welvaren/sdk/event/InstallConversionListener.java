/*
 * Receives the AppsFlyer conversion callbacks for the listener that AppsFlyerEventLogger registers
 * during init, and only writes them to the Android log; the two attribution callbacks are empty.
 */
package com.welvaren.sdk.event;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class InstallConversionListener implements AppsFlyerConversionListener {
    final AppsFlyerEventLogger logger;
    final Context context;

    InstallConversionListener(AppsFlyerEventLogger logger, Context context) {
        this.logger = logger;
        this.context = context;
    }

    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        String ts = "not available";

        try {
            // A non-string install_time throws at the cast and leaves "not available" in place; a
            // missing key yields null.
            ts = (String)conversionData.get("install_time");
        } catch (Exception e1) {

            e1.printStackTrace();
        }

        Log.i("appsFlyer", "appsFlyer onConversionDataSuccess:" + ts);

    }

    public void onConversionDataFail(String s) {
        Log.i("appsFlyer", "appsFlyer onConversionDataFail:" + s);
    }

    public void onAppOpenAttribution(Map<String, String> attributionData) {

    }

    public void onAttributionFailure(String s) {

    }
}
