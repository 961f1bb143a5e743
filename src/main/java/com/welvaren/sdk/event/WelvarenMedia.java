/*
 * Serves as the SDK's single analytics entry point: its public event methods forward each event to
 * one or more of the Facebook, AppsFlyer and Firebase loggers, usually all three, and most of them
 * null-check their arguments first. initMdeia must run first. It reads the AppsFlyer key and
 * currency from manifest meta-data, loads the level filter, starts the three platforms and fires
 * install-based retention. Role logins also feed a per-role retention tracker, which keeps
 * first-login times and sent-once flags in the "sp_third_log" preferences through SpUtil. The
 * shared instance is created on first use, and the level filter is held in a static field.
 */
package com.welvaren.sdk.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.welvaren.sdk.MetaDataUtil;
import com.welvaren.utils.AppInfoUtil;
import com.welvaren.utils.SpUtil;
import com.welvaren.utils.TimeUtil;

import java.util.Date;

public class WelvarenMedia {

    /**
     * 自定义参数名
     */
    public static final String SELECT_SERVER_EVENT = "Server";
    public static final String LOGIN_SUCCESS_EVENT = "Login";
    public static final String REGISTER_SUCCESS_EVENT = "Register";
    public static final String OPEN_GAME_EVENT = "Launch";
    public static final String ROLE_LOGIN_EVENT = "Login role";
    public static final String CREATE_ROLE_EVENT = "Create role";
    /**
     * A prefix rather than a full name: the loggers append the level, giving achieve_level10 for
     * level "10".
     */
    public static final String ROLE_LEVEL_EVENT = "achieve_level";
    public static final String FINISH_GUIDE_EVENT = "Finish guide";
    public static final String PURCHASE_EVENT = "Purchase";

    private Context context;
    private String appsflyerKey = "";
    private String cbAppId = "";
    private String cbSignature = "";
    private String inMobiId = "";
    /**
     * Preferences file for the cb and inMobi values; retention data is kept in the separate
     * "sp_third_log" store.
     */
    private final String prefsName = "mediaParameter";
    private final String cbAppIdKey = "cbAppId";
    private final String cbSignatureKey = "cbSignature";
    private final String inMobiIdKey = "inMobiId";
    /**
     * Public and static because the purchase methods of all three loggers read it; it stays empty
     * until initMdeia loads it.
     */
    public static String mAppsflyerCurrencyCode = "";
    private boolean active = false;

    private static WelvarenMedia instance;
    public static WelvarenMedia getInstance(){
        if(instance == null){
            instance = new WelvarenMedia();
        }
        return instance;
    }




    /**
     * Order matters here: the currency code and level filter are loaded before the loggers start,
     * and install retention runs last. Its events go through eventLog, so the platforms, and
     * Firebase in particular, must already be initialized.
     */
    public void initMdeia(Context context){
        this.context = context;
        // The cb and inMobi values come from prefs file "mediaParameter", while the AppsFlyer
        // values come from manifest meta-data.
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        appsflyerKey = MetaDataUtil.getMetaData(context, "com.welvaren.appsflyer.key");
        mAppsflyerCurrencyCode = MetaDataUtil.getMetaData(context, "com.welvaren.appsflyer.currency");
        cbAppId = sp.getString(cbAppIdKey, "");
        cbSignature = sp.getString(cbSignatureKey, "");
        inMobiId = sp.getString(inMobiIdKey, "");

        initLevelConfig(context);

        AppsFlyerEventLogger.getInstance().init(context, appsflyerKey, mAppsflyerCurrencyCode);

        FacebookEventLogger.getInstance().logActivateApp(context);

        FirebaseEventLogger.getInstance().initFirebase(context);

        trackRetentionByInstall(context);

    }

    public void onStart() {
        try {
            if (!active) {

            }
        } catch (NoClassDefFoundError e) {
            // dummy
        }
    }

    public void onPause() {
        try {
            if (!active) {

            }
        } catch (NoClassDefFoundError e) {
            // dummy
        }
    }

    public void onResume() {
        try {
            if (!active) {

            }
        } catch (NoClassDefFoundError e) {
            // dummy
        }
    }

    public void onStop() {
        try {
            if (!active) {

            }
        } catch (NoClassDefFoundError e) {
            // dummy
        }
    }

    public void onDestroy() {
        try {
            if (!active) {

            }
        } catch (NoClassDefFoundError e) {
            // dummy
        }
    }

    public void selectServer(Context context, String serverId){
        if(context == null || serverId == null){
            return;
        }

        FacebookEventLogger.getInstance().logServerSelect(context, serverId);

        AppsFlyerEventLogger.getInstance().logServerSelect(context, serverId);
        FirebaseEventLogger.getInstance().logServerSelect(serverId);

        Log.i("SdkEventLog", SELECT_SERVER_EVENT + " event");
    }

    public void loginEvent(Context context) {
        if(context == null){
            return;
        }

        AppsFlyerEventLogger.getInstance().logLogin(context);

        FacebookEventLogger.getInstance().logLogin(context);

        FirebaseEventLogger.getInstance().logLogin();

        Log.i("SdkEventLog", "login event");
    }

    public void registerEvent(Context context){
        if(context == null){
            return;
        }

        AppsFlyerEventLogger.getInstance().logRegister(context);

        FacebookEventLogger.getInstance().logRegistration(context);

        FirebaseEventLogger.getInstance().logRegister();

        Log.i("SdkEventLog", "register event");
    }

    /**
     * No null check here. AppsFlyer sends only after its init, and Firebase only once its handle
     * exists.
     */
    public void openGameEvent(Context context){
        AppsFlyerEventLogger.getInstance().logLaunch(context);

        FacebookEventLogger.getInstance().logLaunch(context);

        FirebaseEventLogger.getInstance().logAppOpen();

        Log.i("SdkEventLog", "openGameEvent");
    }

    public void roleLoginLog(Context context, String roleId, String roleName){
        if(context == null || roleId == null){
            return;
        }

        AppsFlyerEventLogger.getInstance().logRoleLogin(context, roleId, roleName);

        FacebookEventLogger.getInstance().logRoleLogin(context, roleId, roleName);
        FirebaseEventLogger.getInstance().logRoleLogin(roleId, roleName);

        // Retention is tracked after the three login events, with the role id as the key for both
        // the first-login time and the stage flags.
        trackRetention(context,roleId);

        Log.i("SdkEventLog", "roleLoginEvent");
    }

    public void createRoleEvent(Context context, String roleId){
        if(context == null || roleId == null){
            return;
        }

        AppsFlyerEventLogger.getInstance().logCreateRole(context, roleId);

        FacebookEventLogger.getInstance().logCreateRole(context, roleId);

        // Firebase receives no role id for role creation.
        FirebaseEventLogger.getInstance().logCreateRole();

        Log.i("SdkEventLog", "createRoleEvent");
    }

    public void finishGuideEvent(Context context, String content){
        AppsFlyerEventLogger.getInstance().logFinishGuide(context, content);

        FacebookEventLogger.getInstance().logFinishGuide(context, content);
        FirebaseEventLogger.getInstance().logFinishGuide(content);


        Log.i("SdkEventLog", "finishGuideEvent");
    }

    /**
     * Retention stages are also sent through this method, so their names reach all three
     * platforms, and Firebase rewrites them.
     */
    public void eventLog(Context context, String eventName) {
        if(context == null || eventName == null){
            return;
        }


        AppsFlyerEventLogger.getInstance().logCustomEvent(context, eventName);

        FacebookEventLogger.getInstance().logCustomEvent(context, eventName);

        FirebaseEventLogger.getInstance().logCustomEvent(eventName);
        Log.i("SdkEventLog", "AF,FB,FireBase自定义事件："+eventName);
    }
    public void eventAFLog(Context context, String eventName) {
        if(context == null || eventName == null){
            return;
        }
        AppsFlyerEventLogger.getInstance().logCustomEvent(context, eventName);
        Log.i("SdkEventLog", "AF 自定义事件："+eventName);
    }
    public void eventFireBaseLog(String eventName) {
        if(eventName == null){
            return;
        }
        FirebaseEventLogger.getInstance().logCustomEvent(eventName);
        Log.i("SdkEventLog", "FB 自定义事件："+eventName);
    }
    public void eventFbLog(Context context, String eventName) {
        if(eventName == null){
            return;
        }
        FacebookEventLogger.getInstance().logCustomEvent(context, eventName);
        Log.i("SdkEventLog", "FB 自定义事件："+eventName);
    }

    public void purchaseEvent(Context context, String fee, String orderId) {
        // The amount and order id are logged before the null check. Only AppsFlyer receives the
        // order id; Facebook and Firebase parse the fee as a number and drop the event when
        // parsing fails.
        Log.i("SdkEventLog", "amount:"+fee+",orderId:"+orderId);
        if(fee == null || context == null){
            return;
        }

        FacebookEventLogger.getInstance().logPurchase(context, fee);

        AppsFlyerEventLogger.getInstance().logPurchase(context,fee,orderId);
        FirebaseEventLogger.getInstance().logPurchase(fee);
    }

    /**
     * The filter comes from meta-data "com.welvaren.level.log", split on "-". If the first entry is
     * "uk", every level is sent. Otherwise only listed levels are sent, compared
     * case-insensitively, and a level listed twice is sent twice. With no config every level is
     * sent. Example: "10-20-30" sends only achieve_level10, achieve_level20 and achieve_level30.
     */
    public void roleLevelLog(Context context,String roleLevel){
        if(context != null && levelQueue != null && levelQueue.length > 0){

            if("uk".equalsIgnoreCase(levelQueue[0])){
                Log.i("SdkEventLog", "打AF，FB角色升级日志："+roleLevel);
                logAchieveLevel(context, roleLevel);
            } else {
                for(int i = 0; i < levelQueue.length; i ++){
                    // roleLevel must not be null on this path, because the comparison is called on
                    // it.
                    if(roleLevel.equalsIgnoreCase(levelQueue[i])){
                        Log.i("SdkEventLog", "打AF，FB角色升级日志："+roleLevel);
                        logAchieveLevel(context, roleLevel);
                    }
                }
            }

        } else {
            Log.i("SdkEventLog", "没有配置等级参数，每次打AF，FB角色升级日志："+roleLevel);
            logAchieveLevel(context, roleLevel);
        }
    }

    /**
     * Set only by loadLevelQueue. It stays null when the meta-data is absent, and roleLevelLog
     * then sends every level.
     */
    private static String[] levelQueue = null;

    private void initLevelConfig(Context context){
        loadLevelQueue(context);
    }

    private  void trackRetention(Context context,String roleId){
        String retainKey = "";
        recordFirstRoleLogin(context,roleId);
        // 计算距离首次登录的天数
        long now = TimeUtil.now();
        long firstLoginTime = SpUtil.getLong(context,"sp_third_log",firstLoginTimeKey(roleId), 0L);
        // Counts whole days since the role's first login, rounded down: a first login 4.5 days ago
        // gives 4, which selects 3D_retained. A first login earlier today gives 0, and nothing is
        // sent.
        int daysFromFirstLogin = (int) ( (now - firstLoginTime)/DateUtils.DAY_IN_MILLIS );
        Log.i("SdkEventLog", "登录留存打点");
        Log.i("SdkEventLog", "roleId:"+roleId+",firstLoginTime:"+firstLoginTime+",daysFromFirstLogin:"+daysFromFirstLogin);
        // Only the bracket matching today's count is tried, so a role that first returns on day 8
        // sends 7D_retained and never sends 1D_retained or 3D_retained.
        if (daysFromFirstLogin >= 1 && daysFromFirstLogin < 3){
            // Flag keys are built per role, for example 1D_retained_r42, so each role sends each
            // stage at most once.
            retainKey = buildRetainKey("1D_retained", roleId);
            trackRetentionOnce(context, "1D_retained", retainKey);
        } else if (daysFromFirstLogin >= 3 && daysFromFirstLogin < 7){
            retainKey = buildRetainKey("3D_retained", roleId);
            trackRetentionOnce(context, "3D_retained", retainKey);
        } else if (daysFromFirstLogin >= 7){
            retainKey = buildRetainKey("7D_retained", roleId);
            trackRetentionOnce(context, "7D_retained", retainKey);
        }
    }
    // 留存打点checkmark
    private String firstLoginTimeKey(String roleId ){
        return "sp_first_log_time_"+roleId;
    }
    // 留存打点checkmark
    private String buildRetainKey(String typeCode,String roleId ){
        return typeCode+"_"+roleId;
    }

    /**
     * 打阶段事件（check 对应阶段是否打过点）
     * @param context
     * @param event
     * @param flagKey
     */
    private void trackRetentionOnce(Context context, String event,String flagKey ){
        boolean flag = SpUtil.getBoolean(context,"sp_third_log",flagKey, false);
        // The flag is set only after eventLog returns; later calls with the same key just log that
        // the stage was already sent.
        if (!flag){
            eventLog(context, event);
            Log.i("SdkEventLog", "打印留存事件:"+event);
            // 打完点，缓存对应标志
            SpUtil.putBoolean(context,"sp_third_log",flagKey, true);
        }else{
            Log.i("SdkEventLog", "已经打过改留存事件");
        }
    }
    private void loadLevelQueue(Context context){
        String configStr = MetaDataUtil.getMetaData(context, "com.welvaren.level.log");
        Log.i("SdkEventLog", "等级队列为："+configStr);
        // Without the meta-data, the filter keeps its previous value, which is null on first load.
        // Example: "5-10" splits into ["5", "10"], while "uk" as the first entry sends every
        // level.
        if(configStr != null)
            try {
                levelQueue = configStr.split("-");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Does no filtering itself; roleLevelLog decides when to call it.
     */
    private void logAchieveLevel(Context context, String roleLevel) {
        FacebookEventLogger.getInstance().logLevelAchieved(context, roleLevel);

        AppsFlyerEventLogger.getInstance().logLevelAchieved(context, roleLevel);
        FirebaseEventLogger.getInstance().logLevelAchieved(roleLevel);
    }


    private void trackRetentionByInstall(Context context) {
        long installTime = AppInfoUtil.getInstallTime(context);

        long now = new Date().getTime();

        // Whole days since install must be exactly 1, 3 or 7: day 2 or day 8 sends nothing. The
        // flag key is the event name itself, so each stage fires once per preferences store, not
        // once per role.
        long pastDays = (now - installTime)/DateUtils.DAY_IN_MILLIS;

        switch ((int) pastDays) {
            case 1:
                trackRetentionOnce(context, "retention_1", "retention_1");
                break;
            case 3:
                trackRetentionOnce(context, "retention_3", "retention_3");
                break;
            case 7:
                trackRetentionOnce(context, "retention_7", "retention_7");
                break;
            default:
                break;
        }
    }


    private void recordFirstRoleLogin(Context context,String roleId){
        String firstLoginTimeSpKey = firstLoginTimeKey(roleId);
        long firstLoginTime = SpUtil.getLong(context, "sp_third_log", firstLoginTimeSpKey, -1l);
        // The -1 default marks an unset time, so the first login time is written once and later
        // logins keep it. trackRetention calls this before reading the value, so the value is
        // always present when it reads it.
        if (firstLoginTime < 1) {
            long now = TimeUtil.now();
            SpUtil.putLong(context, "sp_third_log", firstLoginTimeSpKey,now);
            Log.i("SdkEventLog", "缓存首次角色登陆时间:" + now);
        } else {
            Log.i("SdkEventLog", "非首次角色登录:");
        }
    }

}
