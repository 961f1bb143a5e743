/*
 * Sends the SDK's events to Facebook App Events through a shared instance created on first use.
 * Each call makes a new AppEventsLogger for the given context and logs either a named event,
 * sometimes with a Bundle of string parameters, or a purchase with an amount and currency. No
 * separate init step is kept here. WelvarenMedia.initMdeia calls logActivateApp during setup. Most
 * methods catch and print exceptions, so a bad value drops only that one event.
 */
package com.welvaren.sdk.event;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.welvaren.utils.TextUtil;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * responsibility:  对接FB
 */
public class FacebookEventLogger {

    /**
     * Creates the instance on the first call, checking a second time while holding the class lock.
     */
    public static FacebookEventLogger getInstance() {
        if(instance == null) {
            synchronized(FacebookEventLogger.class) {
                if(instance == null) {
                    instance = new FacebookEventLogger();
                }
            }
        }

        return instance;
    }

    private static FacebookEventLogger instance;

    public void logActivateApp(Context context){
        // Called from WelvarenMedia.initMdeia. It uses the static activateApp rather than a
        // per-call logger.
        AppEventsLogger.activateApp(context);
    }

    public void logServerSelect(Context context, String serverId){
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("fb_server_id", serverId);

            AppEventsLogger.newLogger(context).logEvent(WelvarenMedia.SELECT_SERVER_EVENT, bundle);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void logRoleLogin(Context context, String roleId, String roleName){
        try {

                final Bundle bundle = new Bundle();
                bundle.putString("fb_role_id", roleId);
                bundle.putString("fb_role_name", roleName);

                AppEventsLogger.newLogger(context).logEvent(WelvarenMedia.ROLE_LOGIN_EVENT, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLaunch(Context context) {

        try {

            AppEventsLogger.newLogger(context).logEvent(WelvarenMedia.OPEN_GAME_EVENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logCreateRole(Context context, String roleId) {
        try {

            final Bundle bundle = new Bundle();
            // As in the AppsFlyer logger, the role id is stored under the role-name parameter.
            bundle.putString("fb_role_name", roleId);

            AppEventsLogger.newLogger(context).logEvent(WelvarenMedia.CREATE_ROLE_EVENT, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLogin(Context context) {
        try {

            AppEventsLogger.newLogger(context).logEvent(WelvarenMedia.LOGIN_SUCCESS_EVENT);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logLevelAchieved(Context context, String roleLevel) {
        try {

            final Bundle bundle = new Bundle();

            // Level "10" yields the event achieve_level10, whose single parameter has that same
            // name and holds "10".
            String eventName = WelvarenMedia.ROLE_LEVEL_EVENT + roleLevel;

            bundle.putString(eventName, roleLevel);

            AppEventsLogger.newLogger(context).logEvent(eventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logRegistration(Context context) {
        try {

            // Uses Facebook's standard completed-registration event name instead of
            // WelvarenMedia.REGISTER_SUCCESS_EVENT.
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logPurchase(Context context, String totalPrice) {
        try {
            // A null or non-numeric price throws here, and an invalid currency code throws at
            // Currency.getInstance; in either case the catch drops the purchase.
            BigDecimal price = new BigDecimal(Double.parseDouble(totalPrice));
            final Bundle bundle = new Bundle();
            // The only extra parameter is the local send time, in milliseconds.
            bundle.putString("fb_pay_time", String.valueOf(System.currentTimeMillis()));

            AppEventsLogger.newLogger(context).logPurchase(price, Currency.getInstance(WelvarenMedia.mAppsflyerCurrencyCode), bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logFinishGuide(Context context, String content){
        final Bundle bundle = new Bundle();
        // Content that TextUtil reports as empty is normalized before it becomes the content id.
        // This method has no try/catch.
        if (TextUtil.isEmpty(content))
            content = "";

        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, content);

        AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_TUTORIAL_COMPLETION, bundle);
    }

    /**
     * 自定义事件打点
     * @param context
     * @param eventName
     */
    public void logCustomEvent(Context context,String eventName) {
        try {
            // The name is sent as given, with no parameters.
            AppEventsLogger.newLogger(context).logEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
