/*
 * Wraps the AppsFlyer SDK in a shared instance, created on first use, that turns SDK events into
 * AppsFlyer in-app events. Each event is a fresh parameter map sent with trackEvent. init must run
 * first: it registers an install conversion listener, starts tracking and sets the static
 * initialized flag, and most log methods send nothing while that flag is false. The purchase
 * currency is read from WelvarenMedia.mAppsflyerCurrencyCode, so that field must be filled before
 * purchases are logged. Most senders catch and print any exception rather than passing it on.
 */
package com.welvaren.sdk.event;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerEventLogger {
    private static AppsFlyerEventLogger instance;

    /**
     * Set to true only after both init and startTracking return without throwing; nothing here
     * sets it back to false.
     */
    public static boolean initialized = false;

    public static AppsFlyerEventLogger getInstance() {
        if (instance == null) {
            instance = new AppsFlyerEventLogger();
        }
        return instance;
    }

    /**
     * The context must be an Activity, because its Application is taken through a cast. Any other
     * context throws at the cast, the catch prints the exception, and initialized stays false.
     */
    private void initAppsFlyer(final Context context, String appsflyerKey, String currency) {
        Log.i("sdk", "start init appsflyer");
        try {
            context.getSharedPreferences("activity_time_log", Context.MODE_PRIVATE);
            InstallConversionListener listener = new InstallConversionListener(this, context);


            // The key and listener are registered before startTracking is called on the same
            // Application object.
            AppsFlyerLib.getInstance().init(appsflyerKey, listener, ((Activity) context).getApplication());

            AppsFlyerLib.getInstance().startTracking(((Activity) context).getApplication());

            initialized = true;

            Log.i("sdk", "finish init appsflyer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAppsFlyerUid(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

    public void logServerSelect(Context context, String serverId) {
        Map<String, Object> eventValue = new HashMap<>();
        // A null server id is sent as an empty value. This method neither checks initialized nor
        // catches exceptions.
        if (serverId == null) {
            serverId = "";
        }
        eventValue.put("af_server_id", serverId);
        AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.SELECT_SERVER_EVENT, eventValue);
    }

    public void init(Context context, String appsflyerKey, String currency) {
        // Initialization runs only when both the key and the currency are non-empty. Otherwise
        // initialized stays false and the guarded log methods stay silent.
        if (!"".equals(appsflyerKey) && !"".equals(currency)) {
            this.initAppsFlyer(context, appsflyerKey, currency);
        }
    }

    public void logLaunch(Context context) {

        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                // The map's only key is the event name itself, with an empty value; logLogin,
                // logRegister and logCustomEvent build their maps the same way.
                eventValue.put(WelvarenMedia.OPEN_GAME_EVENT, "");
                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.OPEN_GAME_EVENT, eventValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logCreateRole(Context context, String roleId) {
        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                // The role id is sent under af_role_name, the same key that logRoleLogin uses for
                // the role name.
                eventValue.put("af_role_name", roleId);
                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.CREATE_ROLE_EVENT, eventValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logRoleLogin(Context context, String roleId, String roleName) {
        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("af_role_id", roleId);
                eventValue.put("af_role_name", roleName);

                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.ROLE_LOGIN_EVENT, eventValue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLogin(Context context) {
        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();

                eventValue.put(WelvarenMedia.LOGIN_SUCCESS_EVENT, "");

                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.LOGIN_SUCCESS_EVENT, eventValue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLevelAchieved(Context context, String roleLevel) {

        // A null level is dropped before any event name is built.
        if(roleLevel == null){
            return;
        }

        // Each level gets its own event name: level "10" becomes achieve_level10, which is also
        // the only parameter key.
        String roleLevelEventName = WelvarenMedia.ROLE_LEVEL_EVENT + roleLevel;

        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(roleLevelEventName, "");

                AppsFlyerLib.getInstance().trackEvent(context, roleLevelEventName, eventValue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logPurchase(Context context,String fee, String orderId) {
        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                // The fee is sent as the given string without parsing. af_order_id is added only
                // when StringUtil reports the order id as non-empty.
                eventValue.put("af_revenue", fee);
                eventValue.put("af_currency", WelvarenMedia.mAppsflyerCurrencyCode);
                if(!StringUtil.isEmpty(orderId))
                    eventValue.put("af_order_id", orderId);

                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.PURCHASE_EVENT, eventValue);

            }else{
                LogUtil.log("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logRegister(Context context) {
        try {
            if (initialized) {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put(WelvarenMedia.REGISTER_SUCCESS_EVENT, "");

                AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.REGISTER_SUCCESS_EVENT, eventValue);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logFinishGuide(Context context, String content) {
        // This sends whether or not init succeeded and has no try/catch, so an SDK exception
        // reaches the caller. A null content is stored in the map as null.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_tutorial_content", content);
        AppsFlyerLib.getInstance().trackEvent(context, WelvarenMedia.FINISH_GUIDE_EVENT, eventValue);
    }

    /**
     * 自定义事件打点
     * @param context
     * @param eventName
     */
    public void logCustomEvent(Context context,String eventName){
        try {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put(eventName, "");
            // The name is sent exactly as given, while the Firebase path rewrites it first; no
            // initialized check applies here.
            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
