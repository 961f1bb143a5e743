/*
 * Calls the shared WelvarenMedia as a game would, then searches the Log output of the AppsFlyer,
 * Facebook and Firebase classes for the event names and parameters each received. setUp gives
 * every test a fresh Activity and clears the SDK's sp_third_log file and the static AppsFlyer
 * started flag. It also places the install 100 days back and sets the AppsFlyer key and currency
 * meta-data. Most tests call init, which clears the log afterwards, so only the events under test
 * can match. Checks are substring matches per tag, so each expected string must be distinct enough
 * not to match another event's message.
 */
package com.welvaren.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/**
 * Each test calls WelvarenMedia as a game does and reads what each stand-in logged.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvarenMediaTest {
    /**
     * Times in milliseconds: HOUR is 3,600,000 and DAY is 86,400,000. They are used to move
     * install and first-login times into the past.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;
    /**
     * These are the Log tags the three services' classes write under.
     */
    private static final String AF = "AppsFlyerLib";
    private static final String FB = "AppEventsLogger";
    private static final String FIRE = "FirebaseAnalytics";

    private final WelvarenMedia media = WelvarenMedia.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        // A new Activity per test, whose Robolectric package info the helpers below edit.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The flag is static, so without this reset a test would inherit AppsFlyer as already
        // started from an earlier test.
        AppsFlyerEventLogger.initialized = false;
        // commit finishes the clear before the test runs, wiping every stored retention time and
        // once-flag, so no event counts as already sent.
        thirdLog().edit().clear().commit();
        // An install time far from the 1, 3 and 7-day marks that the retention test covers.
        packageInfo().firstInstallTime = System.currentTimeMillis() - 100 * DAY;
        // AppsFlyer needs both the key and the currency; the test at 302 shows that an empty value
        // for either one keeps it off.
        setMetaData("com.welvaren.appsflyer.key", "exampleDevKey123");
        setMetaData("com.welvaren.appsflyer.currency", "USD");
    }

    /** The SDK's retention times and once-flags. */
    private SharedPreferences thirdLog() {
        // The same file name the SDK writes to, so tests can clear or seed its state.
        return activity.getSharedPreferences("sp_third_log", Context.MODE_PRIVATE);
    }

    private PackageInfo packageInfo() {
        // Robolectric's mutable PackageInfo for this app; the SDK's later PackageManager reads see
        // the edits made to it.
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
    }

    private void setMetaData(String name, String value) {
        packageInfo().applicationInfo.metaData.putString(name, value);
    }

    /** A role's first login time, as an earlier session would have stored it. */
    private void setFirstLogin(String roleId, long time) {
        // The key is sp_first_log_time_ followed by the role id, so each role keeps its own first
        // login time.
        thirdLog().edit().putLong("sp_first_log_time_" + roleId, time).commit();
    }

    /** Init as a game does, then forget what init logged. */
    private void init(Context context) {
        media.initMdeia(context);
        // This drops init's own launch and retention lines so that they cannot satisfy a later
        // check.
        ShadowLog.clear();
    }

    private boolean sent(String tag, String text) {
        return count(tag, text) > 0;
    }

    /**
     * Matching is by substring, so "Login" would also count "Login role"; tests use fuller strings
     * where that matters.
     */
    private int count(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }

    /**
     * The three strings differ because each service gets its own spelling, for example "Login" for
     * AppsFlyer and Facebook but "login" for Firebase.
     */
    private void assertAllThree(String af, String fb, String fire) {
        assertTrue(af, sent(AF, af));
        assertTrue(fb, sent(FB, fb));
        assertTrue(fire, sent(FIRE, fire));
    }

    private void assertNoneOfThree(String text) {
        assertFalse(sent(AF, text) || sent(FB, text) || sent(FIRE, text));
    }

    @Test
    public void initStartsAllThreeServices() {
        // The AppsFlyer class formats this time in UTC for the conversion listener, whose line
        // under the appsFlyer tag must show it to the millisecond.
        packageInfo().firstInstallTime = 1767323045678L; // 2026-01-02 03:04:05.678 UTC
        // The log is cleared by hand instead of through init, because init's own lines are what
        // this test checks.
        ShadowLog.clear();
        media.initMdeia(activity);

        assertTrue(sent(AF, "init devKey=exampleDevKey123"));
        assertTrue(sent(AF, "startTracking devKey=exampleDevKey123"));
        assertTrue(sent("appsFlyer", "onConversionDataSuccess:2026-01-02 03:04:05.678"));
        assertTrue(sent(FB, "activateApp"));
        assertTrue(sent("firebase", "example-google-api-key"));
        assertTrue(AppsFlyerEventLogger.initialized);

        ShadowLog.clear();
        // Once init has run, Login also reaches AppsFlyer, unlike in the next test, where init
        // leaves it off.
        media.loginEvent(activity);
        assertAllThree("trackEvent Login", "logEvent Login", "logEvent login");
    }

    @Test
    public void initWithoutKeyCurrencyOrActivityLeavesAppsFlyerOff() {
        // key, currency, and whether the context is the Activity or its Application
        Object[][] cases = {{"", "USD", true}, {"exampleDevKey123", "", true}, {"exampleDevKey123", "USD", false}};
        // Each case lacks exactly one thing: the key, the currency, or the Activity (the
        // Application is passed instead). Any one of these leaves AppsFlyer not started.
        for (Object[] c : cases) {
            AppsFlyerEventLogger.initialized = false;
            setMetaData("com.welvaren.appsflyer.key", (String) c[0]);
            setMetaData("com.welvaren.appsflyer.currency", (String) c[1]);
            init((Boolean) c[2] ? activity : activity.getApplication());

            assertFalse(AppsFlyerEventLogger.initialized);
            media.loginEvent(activity);
            // While AppsFlyer is off, Login is dropped for it but Server is still sent, so only
            // some events depend on the started flag.
            assertFalse(sent(AF, "trackEvent Login"));
            assertTrue(sent(FB, "logEvent Login"));
            media.selectServer(activity, "s9");
            assertTrue(sent(AF, "trackEvent Server {af_server_id=s9}"));
        }
    }

    @Test
    public void installRetentionIsSentOnceOnDays1And3And7() {
        for (int day : new int[] {1, 3, 7}) {
            // Subtracting day * DAY plus one HOUR puts the install an hour into that day, away
            // from the boundary; day 3 gives 73 hours ago.
            packageInfo().firstInstallTime = System.currentTimeMillis() - day * DAY - HOUR;
            ShadowLog.clear();
            media.initMdeia(activity);
            // Firebase gets the name without the underscore, so retention_3 becomes retention3.
            assertAllThree("trackEvent retention_" + day, "logEvent retention_" + day, "logEvent retention" + day);

            ShadowLog.clear();
            // A second init on the same day sends nothing, because the once-flag kept in
            // sp_third_log blocks it.
            media.initMdeia(activity);
            assertNoneOfThree("retention");
        }

        // The flags are cleared so that none of them can explain the silence that follows: day 2
        // sends no retention event at all.
        thirdLog().edit().clear().commit();
        packageInfo().firstInstallTime = System.currentTimeMillis() - 2 * DAY - HOUR;
        ShadowLog.clear();
        media.initMdeia(activity);
        assertNoneOfThree("retention");
    }

    @Test
    public void selectServerSendsServerIdUnlessNull() {
        init(activity);
        media.selectServer(activity, "s1");
        // Each service has its own parameter name for the server: af_server_id, fb_server_id and
        // serverId.
        assertAllThree("trackEvent Server {af_server_id=s1}", "logEvent Server Bundle[{fb_server_id=s1}]",
                "logEvent Server Bundle[{serverId=s1}]");

        ShadowLog.clear();
        // A null server id sends no Server event to any service.
        media.selectServer(activity, null);
        assertNoneOfThree("Server");
    }

    @Test
    public void accountEventsReachAllThree() {
        init(activity);
        media.loginEvent(activity);
        // AppsFlyer receives a map whose key is the event name and whose value is empty, shown as
        // {Login=}.
        assertAllThree("trackEvent Login {Login=}", "logEvent Login", "logEvent login");
        media.registerEvent(activity);
        // Registration reaches Facebook under its standard event name, not as Register.
        assertAllThree("trackEvent Register", "logEvent fb_mobile_complete_registration", "logEvent Register");
        media.openGameEvent(activity);
        assertAllThree("trackEvent Launch", "logEvent Launch", "logEvent app_open");
        media.createRoleEvent(activity, "r7");
        assertAllThree("trackEvent Create role {af_role_name=r7}", "logEvent Create role Bundle[{fb_role_name=r7}]",
                "logEvent CreateRole");
    }

    @Test
    public void roleLoginSendsRoleAndRetentionOncePerRole() {
        init(activity);
        media.roleLoginLog(activity, "r1", "Hero");
        assertTrue(sent(AF, "trackEvent Login role"));
        assertTrue(sent(AF, "af_role_id=r1") && sent(AF, "af_role_name=Hero"));
        assertTrue(sent(FB, "fb_role_id=r1") && sent(FB, "fb_role_name=Hero"));
        assertTrue(sent(FIRE, "logEvent LoginRole") && sent(FIRE, "roleId=r1") && sent(FIRE, "roleName=Hero"));
        // A role's very first login sends no retention.
        assertNoneOfThree("retained");

        // 80 hours back (3 days and 8 hours) leads the next role login to send the 3D retention
        // event.
        setFirstLogin("r1", System.currentTimeMillis() - 80 * HOUR);
        setFirstLogin("r2", System.currentTimeMillis() - 80 * HOUR);
        ShadowLog.clear();
        media.roleLoginLog(activity, "r1", "Hero");
        // r1 logs in twice, but its retention is sent only once, so a per-role once-flag blocks
        // the repeat.
        media.roleLoginLog(activity, "r1", "Hero");
        assertEquals(1, count(AF, "trackEvent 3D_retained"));
        assertEquals(1, count(FB, "logEvent 3D_retained"));
        assertEquals(1, count(FIRE, "logEvent retained3D"));

        ShadowLog.clear();
        // r2 has its own first login time and flag, so r1's flag does not block its event.
        media.roleLoginLog(activity, "r2", "Mage");
        assertAllThree("trackEvent 3D_retained", "logEvent 3D_retained", "logEvent retained3D");
    }

    @Test
    public void finishGuideSendsContentAndEmptyForNull() {
        init(activity);
        media.finishGuideEvent(activity, "step5");
        assertAllThree("trackEvent Finish guide {af_tutorial_content=step5}",
                "logEvent fb_mobile_tutorial_completion Bundle[{fb_content_id=step5}]",
                "logEvent FinishGuide Bundle[{content=step5}]");

        ShadowLog.clear();
        media.finishGuideEvent(activity, null);
        // A null content still sends the event, with fb_content_id empty.
        assertTrue(sent(FB, "logEvent fb_mobile_tutorial_completion Bundle[{fb_content_id=}]"));
    }

    @Test
    public void roleLevelFollowsTheLevelFilter() throws Exception {
        // With the filter 10-Max, levels 10 and max are sent and 15 is not, so "max" matches "Max"
        // regardless of case.
        setMetaData("com.welvaren.level.log", "10-Max");
        init(activity);
        for (String level : new String[] {"10", "15", "max"}) {
            media.roleLevelLog(activity, level);
        }
        assertAllThree("trackEvent achieve_level10", "logEvent achieve_level10", "logEvent achieve_level10");
        assertAllThree("trackEvent achieve_levelmax", "logEvent achieve_levelmax", "logEvent achieve_levelmax");
        assertNoneOfThree("achieve_level15");

        setMetaData("com.welvaren.level.log", "uk");
        init(activity);
        media.roleLevelLog(activity, "15");
        assertAllThree("trackEvent achieve_level15", "logEvent achieve_level15", "logEvent achieve_level15");

        // levelQueue is a static field, set to null by reflection before the meta-data is removed;
        // level 16 then reaches all three services.
        Field levelQueue = WelvarenMedia.class.getDeclaredField("levelQueue");
        levelQueue.setAccessible(true);
        levelQueue.set(null, null);
        packageInfo().applicationInfo.metaData.remove("com.welvaren.level.log");
        init(activity);
        media.roleLevelLog(activity, "16");
        assertAllThree("trackEvent achieve_level16", "logEvent achieve_level16", "logEvent achieve_level16");
    }

    @Test
    public void purchaseSendsAmountCurrencyAndOrder() {
        init(activity);
        media.purchaseEvent(activity, "4.5", "o-1");
        // USD comes from the currency meta-data set in setUp.
        assertTrue(sent(AF, "af_revenue=4.5") && sent(AF, "af_currency=USD") && sent(AF, "af_order_id=o-1"));
        assertTrue(sent(FB, "logPurchase 4.5 USD"));
        assertTrue(sent(FIRE, "logEvent Purchase") && sent(FIRE, "value=4.5") && sent(FIRE, "currency=USD"));

        ShadowLog.clear();
        // An empty order id leaves af_order_id out but still sends the purchase.
        media.purchaseEvent(activity, "4.5", "");
        assertTrue(sent(AF, "trackEvent Purchase"));
        assertFalse(sent(AF, "af_order_id"));

        ShadowLog.clear();
        // A non-numeric amount still reaches AppsFlyer as text, but Facebook, whose logPurchase
        // takes a BigDecimal, and Firebase get no purchase.
        media.purchaseEvent(activity, "free", "o-2");
        assertTrue(sent(AF, "af_revenue=free"));
        assertFalse(sent(FB, "logPurchase") || sent(FIRE, "Purchase"));
    }

    @Test
    public void customEventsReachTheirServices() {
        init(activity);
        media.eventLog(activity, "1D_retained");
        // Custom names change for Firebase: 1D_retained becomes retained1D and "Login role"
        // becomes Loginrole.
        assertAllThree("trackEvent 1D_retained", "logEvent 1D_retained", "logEvent retained1D");
        media.eventLog(activity, "Login role");
        assertAllThree("trackEvent Login role {Login role=}", "logEvent Login role", "logEvent Loginrole");

        ShadowLog.clear();
        media.eventAFLog(activity, "af_only");
        media.eventFbLog(activity, "fb_only");
        media.eventFireBaseLog("fire_only");
        // The negative Firebase checks use the underscore-free spelling, since that is the form
        // Firebase would log.
        assertTrue(sent(AF, "af_only") && !sent(FB, "af_only") && !sent(FIRE, "afonly"));
        assertTrue(sent(FB, "fb_only") && !sent(AF, "fb_only") && !sent(FIRE, "fbonly"));
        assertTrue(sent(FIRE, "fireonly") && !sent(AF, "fire_only") && !sent(FB, "fire_only"));
    }
}
