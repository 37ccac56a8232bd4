/*
 * Tests MainActivity the way the Unity side reaches it: each private entry point is invoked
 * reflectively by name, the main looper is drained, and the outcome is read from three places.
 * These are the messages the UnityPlayer class records, the orders, reports and feature requests
 * the GameUSDK singleton keeps, and Robolectric's shadows of toasts, dialogs and started
 * activities. Each test starts from a freshly set-up activity with the recorded Unity messages
 * cleared. Several paths answer with a failure until Init and then Login have been called.
 */
package com.brirara.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.plugin.ad.GameUAdPlugin;
import com.game.usdk.plugin.share.ShareDemoActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/** MainActivity driven as Unity drives it: private methods called by name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Role payload shared by the Report calls; ServerId is a string and RoleLevel a number, and
     * both come back unchanged as zoneId and roleLevel.
     */
    private static final String ROLE = "{\"ServerId\":\"7\",\"ServerName\":\"S7\",\"RoleId\":\"r1\",\"RoleName\":\"Ann\",\"RoleLevel\":12}";
    private MainActivity activity;

    @Before
    public void launch() {
        // UnityPlayer keeps its message list across tests, so it is cleared before launch;
        // otherwise sent() could pick up an earlier test's callback.
        UnityPlayer.clearMessages();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs every declared method whose name matches, with the given arguments. It then idles the
     * main looper so that work the method posted to the UI thread, including the Unity callbacks,
     * has run before the caller asserts.
     */
    private void call(String name, Object... args) throws Exception {
        for (Method m : MainActivity.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(activity, args);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON of the last message sent to YanquSdk.method. */
    private static JSONObject sent(String method) {
        List<String> all = UnityPlayer.getMessages();
        // Scans from the newest message back, so a repeated callback yields its latest JSON; with
        // no match it returns null, and the callers' chained getters then throw.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).startsWith("YanquSdk." + method + " ")) {
                // Messages read as "YanquSdk.<method> <json>": the fixed prefix plus the space is
                // 10 characters, so for PayCallBack (11 characters) the JSON starts at index 21.
                return JSON.parseObject(all.get(i).substring(method.length() + 10));
            }
        }
        return null;
    }

    private static long nowSeconds() {
        // Epoch seconds, the unit the SDK's timestamp strings are compared in.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void startsFromManifestAndInits() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(activity, UnityPlayer.currentActivity);
        // Init is answered with exactly one field, status 1.
        call("Init");
        assertEquals("{\"status\":1}", sent("InitCallBack").toJSONString());
    }

    @Test
    public void loginSendsIdsAndFailsBeforeInit() throws Exception {
        // Login before Init answers status 0 with an error message instead of ids.
        call("Login");
        JSONObject fail = sent("LoginCallBack");
        assertEquals(0, fail.getIntValue("status"));
        assertEquals("SDK not initialized", fail.getString("errMsg"));
        call("Init");
        call("Login");
        JSONObject ok = sent("LoginCallBack");
        assertEquals(1, ok.getIntValue("status"));
        assertEquals("1", ok.getString("platformId"));
        assertEquals("1001", ok.getString("childGameId"));
        assertEquals(GameUSDK.getInstance().getClientId(), ok.getString("clientId"));
        assertFalse(ok.getString("token").isEmpty());
        assertFalse(ok.getString("uid").isEmpty());
    }

    @Test
    public void logout() throws Exception {
        call("Init");
        call("Login");
        call("Logout");
        assertEquals(1, sent("LogoutCallBack").getIntValue("status"));
        // A second Logout, with no one logged in, answers status 0 and nothing else.
        call("Logout");
        assertEquals("{\"status\":0}", sent("LogoutCallBack").toJSONString());
    }

    @Test
    public void payMapsFieldsAndStaysUnpaid() throws Exception {
        call("Init");
        call("Login");
        // Taken before Pay so the order's roleLevelMTime can be bounded on both sides.
        long before = nowSeconds();
        call("Pay", "{\"OrderId\":\"o1\",\"ProductId\":\"p1\",\"ProductName\":\"Gems\",\"ProductValue\":6.5,"
                + "\"Radio\":10,\"GameCoin\":65,\"ServerId\":3,\"ServerName\":\"S3\",\"RoleId\":\"r9\",\"RoleName\":\"Ann\","
                + "\"RoleLevel\":12,\"PartyName\":\"P\",\"ChildGameId\":\"c1\",\"OrderTime\":\"t\",\"Sign\":\"sg\",\"ExtInfo\":\"x\"}");
        GameUOrder o = GameUSDK.getInstance().getOrders().get(0);
        // roleType is empty and roleBronLevel is "0", which is why the expected string has a
        // double space before the 0; the Pay JSON carries neither field.
        assertEquals("o1 p1 Gems S3 r9 Ann  0 P c1 t sg x", String.join(" ", o.cpOrderId, o.productId,
                o.productName, o.serverName, o.roleId, o.roleName, o.roleType, o.roleBronLevel, o.partyName,
                o.childGameId, o.orderTime, o.sign, o.ext));
        assertEquals("6.5 10 65 3 12", o.realPayMoney + " " + o.radio + " " + o.gameCoin + " " + o.serverId + " " + o.roleLevel);
        long mTime = Long.parseLong(o.roleLevelMTime);
        assertTrue(mTime >= before && mTime <= nowSeconds());
        JSONObject rsp = sent("PayCallBack");
        assertEquals(0, rsp.getIntValue("status"));
        // While the SDK reports the order as unpaid, the callback carries status 0 and code -2.
        assertEquals(-2, rsp.getIntValue("code"));
        assertNotNull(rsp.getString("msg"));

        // Once the SDK is flagged as paid, even an order with only an OrderId is answered with
        // status 1 alone.
        GameUSDK.getInstance().setPaidForTest(true);
        call("Pay", "{\"OrderId\":\"o2\"}");
        assertEquals("{\"status\":1}", sent("PayCallBack").toJSONString());
    }

    @Test
    public void performFeatureChecksSupportExceptFor20() throws Exception {
        call("PerformFeature", 9); // not supported before init
        call("PerformFeature", 20);
        // Id 20 is recorded even before Init, while 9 is dropped.
        assertEquals(Arrays.asList(20), GameUSDK.getInstance().getFeatureRequests());
        call("Init");
        call("Login");
        call("PerformFeature", 9);
        call("PerformFeature", 42); // not a listed id
        call("PerformFeature", 7);
        // After Login, 9 and 7 are recorded and the unlisted 42 is not, all appended after the
        // earlier 20.
        assertEquals(Arrays.asList(20, 9, 7), GameUSDK.getInstance().getFeatureRequests());
        // After these requests the latest toast has this text and the last BindAccountCallBack has
        // show 0, whereas Login alone sends show 1.
        assertEquals("已成功绑定手机", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("BindAccountCallBack").getIntValue("show"));
    }

    @Test
    public void reportSetsTypeAndSkipsBadJson() throws Exception {
        long before = nowSeconds();
        // 999 is not one of the four known types; its report is still stored, with dataType 0.
        for (int type : new int[]{1001, 1002, 1003, 1004, 999}) {
            call("Report", type, ROLE);
        }
        // Unparseable JSON adds no report, so five remain from six calls.
        call("Report", 1001, "not json");
        List<GameUGameData> r = GameUSDK.getInstance().getReports();
        assertEquals(5, r.size());
        for (int i = 0; i < 5; i++) {
            GameUGameData d = r.get(i);
            // Index i maps to type 1001 + i for the first four reports; the fifth, from 999, is 0.
            assertEquals(i < 4 ? 1001 + i : 0, d.dataType);
            assertEquals("7 S7 r1 Ann 12", d.zoneId + " " + d.zoneName + " " + d.roleId + " " + d.roleName
                    + " " + d.roleLevel);
            long cTime = Long.parseLong(d.roleCTime);
            // Only the 1002 report (i == 1) gets a creation time of now; the others keep 0.
            assertTrue(i == 1 ? cTime >= before && cTime <= nowSeconds() : cTime == 0);
            // roleLevelMTime is stamped on every report, whatever its type.
            assertTrue(Long.parseLong(d.roleLevelMTime) >= before);
        }
    }

    @Test
    public void openGxbAndWebView() throws Exception {
        call("OpenGXB");
        // OpenGXB starts an implicit view intent, not an explicit activity.
        Intent gxb = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gxb.getAction());
        assertEquals("https://beian.miit.gov.cn/", gxb.getDataString());
        // OpenWebView passes its argument through unchanged as the intent data.
        call("OpenWebView", "http://127.0.0.1:18080/notice");
        assertEquals("http://127.0.0.1:18080/notice", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareStartsShareDemoActivity() throws Exception {
        call("Share");
        assertEquals(ShareDemoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adInitsPluginOnceWithStoredChoice() throws Exception {
        // isAdInitialized is static and outlives earlier tests, so it is reset; otherwise the
        // plugin could count zero inits here.
        ReflectionHelpers.setStaticField(AdActivity.class, "isAdInitialized", false);
        // The stored choice the plugin is expected to receive; commit() writes synchronously, so
        // AdActivity reads it on launch.
        activity.getSharedPreferences("ad_config", Context.MODE_PRIVATE).edit()
                .putBoolean("personalized_ad_enabled", false).commit();
        call("Ad");
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // Two launches of the same intent must still init the plugin only once.
        Robolectric.buildActivity(AdActivity.class, ad).setup();
        Robolectric.buildActivity(AdActivity.class, ad).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GameUAdPlugin plugin = GameUSDK.getInstance().getAdPlugin();
        assertEquals(1, plugin.getInitCount());
        assertEquals("YOUR_AD_APP_ID", plugin.getAppId());
        assertFalse(plugin.isPersonalizedAd());
    }

    @Test
    public void quitAndBackKeyOpenExitDialog() throws Exception {
        call("Quit");
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.dismiss();
        // A full back-key press, down then up, opens a second exit dialog instead of finishing the
        // activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog back = ShadowDialog.getLatestDialog();
        assertTrue(back != quit && back.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountListenersReachUnity() throws Exception {
        call("Init");
        call("Login");
        // Login on its own sends BindAccountCallBack with show 1.
        assertEquals("{\"show\":1}", sent("BindAccountCallBack").toJSONString());
        // A switch started on the SDK side reaches Unity once the looper drains.
        GameUSDK.getInstance().switchAccount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"status\":1}", sent("SwitchAccountCallBack").toJSONString());
    }
}
