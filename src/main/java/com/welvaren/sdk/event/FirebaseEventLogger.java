/*
 * Forwards SDK events to Firebase Analytics through a shared instance created on first use.
 * initFirebase creates the FirebaseAnalytics handle only when a non-empty google_api_key string
 * resource exists and the Firebase class loads. Until then the handle stays null and every log
 * method returns without sending. Most events use fixed names and string parameters. Custom event
 * names are rewritten first: when the name starts with a digit, its first two characters move to
 * the end, and then underscores, hyphens and whitespace are removed.
 */
package com.welvaren.sdk.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welvaren.sdk.base.util.StringUtil;
import com.welvaren.utils.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * responsibility: FireBase 事件管理
 */
public class FirebaseEventLogger {
    /**
     * Null until initFirebase succeeds; each log method tests it before building a bundle.
     */
    private FirebaseAnalytics firebaseAnalytics;

    // 单例的实例
    private static FirebaseEventLogger instance = null;

    public static FirebaseEventLogger getInstance() {
        if (instance == null) {
            synchronized (FirebaseEventLogger.class) {
                if (instance == null) {

                    instance = new FirebaseEventLogger();

                }

            }
        }

        return instance;
    }

    /**
     * Moves the first count + 2 characters to the end when the string has at least that many.
     * Shorter strings and null come back unchanged. With count 0, "1D_retained" becomes
     * "_retained1D".
     */
    private static String rotatePrefix(String str, int count) {
        if(str == null){
            return str;
        }

        if(str.length() >= count + 2){
            String top = str.substring(0, count + 2);
            String rest = str.substring(count + 2, str.length());
            return rest + top;
        }

        return str;
    }

    /**
     * Tests the single first character against [0-9]*; for one character, that accepts only an
     * ASCII digit.
     */
    private static boolean startsWithDigit(String name){
        if(name == null  || name.length() <= 0){
            return false;
        }

        char c = name.charAt(0);

        String digitPattern = "[0-9]*";

        Pattern digitP = Pattern.compile(digitPattern);

        String str = c + "";

        if(digitP.matcher(str).matches()){
            return true;
        }
        return false;
    }

    // only the first character is checked: 0 if it is a digit, else -1
    private static int firstDigitIndex(String name){
        if(name == null)
            return -1;

        String digitPattern = "[0-9]*";
        Pattern digitP = Pattern.compile(digitPattern);

        if(name.length() > 0) {
            char c = name.charAt(0);

            String str = c + "";

            if(digitP.matcher(str).matches()){
                return 0;
            }
        }

        return -1;
    }

    /**
     * A null name becomes an empty name. The \s* alternative can also match an empty run, which
     * removes nothing, so only underscores, hyphens and whitespace are deleted: "_retained1D"
     * becomes "retained1D".
     */
    private static String stripSeparators(String name) {
        if (name == null){
            return "";
        }

        String pattern =  "_|-|\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(name);
        return m.replaceAll("");
    }

    /**
     * 初始化Fire base SDK
     *
     * @param context
     */
    @SuppressLint("MissingPermission")
    public void initFirebase(Context context) {
        try {
            // 如果没有打入对应的配置，则不加载FIREBASE SDK
            int keyId = context.getResources().getIdentifier("google_api_key", "string", context.getPackageName());
            String key = context.getResources().getString(keyId);
            if (StringUtil.isEmpty(key)){
                LogUtil.error("firebase","没有打入fireBase analysic 参数，初始化失败"+key);
                return;
            }
            // If the Firebase library is missing, Class.forName reports it as
            // ClassNotFoundException, an Exception that the catch below handles.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            LogUtil.info("firebase","fireBase analysic 初始化成功"+key);
        }catch(Exception e1){
            LogUtil.error("firebase","fireBase analysic 初始化失败");
        }
    }

    /**
     * 选服打点
     *
     * @param serverId
     */
    public void logServerSelect(String serverId) {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("serverId", serverId);

            // Uses the literal "Server", which is the same text as
            // WelvarenMedia.SELECT_SERVER_EVENT.
            firebaseAnalytics.logEvent("Server", bundle);
            LogUtil.info("firebase","fireBase 选服日志:"+serverId);
        }
    }

    /**
     * 角色登录打点
     *
     * @param roleId
     * @param roleName
     */
    public void logRoleLogin(String roleId, String roleName) {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            LogUtil.info("firebase","fireBase 角色登录日志:"+roleId+","+roleName);
            firebaseAnalytics.logEvent("LoginRole", bundle);
        }
    }

    /**
     * 打开应用打点
     */
    public void logAppOpen() {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("app_open",bundle);
            LogUtil.info("firebase","fireBase 打开日志");
        }
    }

    /**
     * 角色升级打点
     *
     * @param roleLevel
     */
    public void logLevelAchieved(String roleLevel) {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            // Level "10" is sent as the event achieve_level10 with an empty bundle; the level
            // itself is not added as a parameter.
            String event = WelvarenMedia.ROLE_LEVEL_EVENT + roleLevel;
            firebaseAnalytics.logEvent(event,bundle);
            LogUtil.info("firebase","fireBase 角色升级日志:"+event);
        }
    }

    /**
     * 账号登录打点
     */
    public void logLogin() {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("login", bundle);
            LogUtil.info("firebase","fireBase 登录日志");
        }
    }

    /**
     * 购买打点
     *
     * @param fee
     */
    public void logPurchase(final String fee) {
        if (firebaseAnalytics != null) {
            try {
                final Bundle purchBundle = new Bundle();
                // The fee is parsed twice and stored as both value and price. A null or
                // non-numeric fee throws here, and the catch drops the event.
                purchBundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(fee));
                // The currency is set only after WelvarenMedia.initMdeia has read it from
                // meta-data.
                purchBundle.putString(FirebaseAnalytics.Param.CURRENCY, WelvarenMedia.mAppsflyerCurrencyCode);
                purchBundle.putDouble(FirebaseAnalytics.Param.PRICE,  Double.parseDouble(fee));
                firebaseAnalytics.logEvent(WelvarenMedia.PURCHASE_EVENT, purchBundle);
                LogUtil.info("firebase","fireBase 购买日志:"+fee+","+WelvarenMedia.mAppsflyerCurrencyCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 账号注册打点
     */
    public void logRegister() {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent(WelvarenMedia.REGISTER_SUCCESS_EVENT, bundle);
            LogUtil.info("firebase","fireBase 注册日志");
        }
    }

    /**
     * 新手引导完成打点
     *
     * @param content
     */
    public void logFinishGuide(String content) {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            bundle.putString("content", content);
            firebaseAnalytics.logEvent("FinishGuide", bundle);
            LogUtil.info("firebase","fireBase 新手引导日志");
        }
    }

    /**
     * 角色创建打点
     */
    public void logCreateRole() {
        if (firebaseAnalytics != null) {
            final Bundle bundle = new Bundle();
            firebaseAnalytics.logEvent("CreateRole", bundle);
            LogUtil.info("firebase","fireBase 创角日志:");
        }
    }

    /**
     * 自定义事件打点
     *
     * @param eventName
     */
    public void logCustomEvent(final String eventName) {
        if(eventName == null){
            return;
        }
        if(firebaseAnalytics == null)
            return;
        String namedEvent = eventName;
        // After a leading digit, firstDigitIndex always returns 0, so rotatePrefix moves two
        // characters: "7D_retained" becomes "_retained7D", then "retained7D" after stripping.
        if(startsWithDigit(namedEvent)){
            namedEvent = rotatePrefix(namedEvent, firstDigitIndex(namedEvent));
        }

        // Every name is stripped, whether or not it starts with a digit: "retention_1" becomes
        // "retention1".
        namedEvent = stripSeparators(namedEvent);

        Log.i("firebase", "eventName:"+namedEvent);
        final Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(namedEvent, bundle);
    }
}
