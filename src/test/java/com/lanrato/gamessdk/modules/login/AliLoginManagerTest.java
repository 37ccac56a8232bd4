/*
 * Tests AliLoginManager together with AliConfigManager and ParserUtils. It covers where init finds
 * its key and state, how applyRemoteConfig stores them, how token results become login callbacks,
 * and how the auth page is laid out from resources. setUp clears both singletons so every test
 * starts uninitialised, and records each login and other-login callback in results as a string.
 * Order matters throughout: preferences or remote config first, then init, then login, because
 * login shows the page only after init has turned support on. Each login also re-arms the
 * once-only guard on token results.
 */
package com.lanrato.gamessdk.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.gamesdk.baselibs.utils.ScreenUtils;
import com.lanrato.gamessdk.modules.login.callback.IAliLoginCallback;
import com.lanrato.gamessdk.modules.login.callback.IAliOtherLoginCallback;
import com.lanrato.gamessdk.modules.login.constants.IAliDataConstants;
import com.lanrato.gamessdk.modules.login.constants.IAliUrlConstants;
import com.lanrato.gamessdk.modules.login.utils.CommonUtils;
import com.lanrato.gamessdk.modules.login.utils.ParserUtils;
import com.mobile.auth.gatewayauth.TokenResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * AliLoginManager's own jobs: init and remote config, the token results and their once-only
 * guard, and the auth page AliAuthUIBuilder configures (seen on the auth stand-in's page).
 */
@RunWith(RobolectricTestRunner.class)
public class AliLoginManagerTest {

    private Activity activity;
    private AliLoginManager manager;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both managers are singletons held in a static instance field; nulling it by reflection
        // makes getInstance build a fresh one.
        for (Class<?> c : new Class<?>[]{AliLoginManager.class, AliConfigManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = AliLoginManager.getInstance();
        manager.setLoginCallback(new IAliLoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                results.add("success:" + token);
            }

            @Override
            public void onLoginFailure(String code, String msg) {
                results.add("failure:" + code + ":" + msg);
            }
        });
        manager.setOtherLoginCallback(new IAliOtherLoginCallback() {
            @Override
            public void onWechatLogin() {
                results.add("wechat");
            }

            @Override
            public void onOtherLogin() {
                results.add("other");
            }
        });
    }

    @Test
    public void initPrefersManifestKeyFallsBackToCacheAndRestoresState() {
        AliConfigManager config = AliConfigManager.getInstance();
        // No key anywhere: disabled, and login answers "unsupported".
        manager.init(activity);
        assertFalse(manager.isSupport());
        // An unsupported login reports code -1 with an empty message.
        manager.login(activity, false);
        assertEquals(Arrays.asList("failure:-1:"), results);

        // A manifest key the auth SDK refuses: the cached key is tried next and works.
        ApplicationPrefUtils.setString(activity, IAliDataConstants.KEY_SP_ENCRYPT_INFO, "sp-key");
        // A blank manifest key is present but rejected, so init falls back to the cached sp-key.
        setManifestKey(" ");
        manager.init(activity);
        assertTrue(manager.isSupport());
        assertEquals("sp-key", config.getEncryptInfo());

        // A usable manifest key is taken first.
        setManifestKey("manifest-key");
        // With both keys usable, the manifest key wins.
        manager.init(activity);
        assertTrue(manager.isSupport());
        assertEquals("manifest-key", config.getEncryptInfo());

        // A cached state other than "1" turns login off even with keys present.
        ApplicationPrefUtils.setString(activity, IAliDataConstants.KEY_SP_STATE, "0");
        manager.init(activity);
        assertFalse(manager.isSupport());
    }

    @Test
    public void applyRemoteConfigStoresStateAndKey() {
        // State "0" is stored and then turns support off at the next init.
        manager.applyRemoteConfig(activity, "0", "remote-key");
        assertEquals("0", ApplicationPrefUtils.getString(activity, IAliDataConstants.KEY_SP_STATE, null));
        assertEquals("remote-key", ApplicationPrefUtils.getString(activity, IAliDataConstants.KEY_SP_ENCRYPT_INFO, null));
        manager.init(activity);
        assertFalse(manager.isSupport());

        // A config without a key keeps the stored one; init then runs on it.
        manager.applyRemoteConfig(activity, "1", "");
        // The empty key leaves the previously stored key unchanged.
        assertEquals("remote-key", ApplicationPrefUtils.getString(activity, IAliDataConstants.KEY_SP_ENCRYPT_INFO, null));
        manager.init(activity);
        assertTrue(manager.isSupport());
        assertEquals("remote-key", AliConfigManager.getInstance().getEncryptInfo());
    }

    @Test
    public void parserReadsCodeMsgAndTokenWithFallbacks() {
        // parseCode returns the code as text whether it is a number or a string, and -1 for a
        // missing code, bad JSON or null.
        assertEquals("600000", ParserUtils.parseCode("{\"code\":600000}"));
        assertEquals("-1", ParserUtils.parseCode("{\"msg\":\"x\"}"));
        assertEquals("-1", ParserUtils.parseCode("not json"));
        assertEquals("-1", ParserUtils.parseCode(null));
        // parseMsg falls back to an empty string when msg is absent or the JSON is invalid.
        assertEquals("busy", ParserUtils.parseMsg("{\"code\":1,\"msg\":\"busy\"}"));
        assertEquals("", ParserUtils.parseMsg("{\"code\":1}"));
        assertEquals("", ParserUtils.parseMsg("["));
        // parseToken prefers token, uses accessToken when token is empty, and otherwise returns an
        // empty string.
        assertEquals("t1", ParserUtils.parseToken("{\"token\":\"t1\",\"accessToken\":\"a1\"}"));
        assertEquals("a1", ParserUtils.parseToken("{\"token\":\"\",\"accessToken\":\"a1\"}"));
        assertEquals("", ParserUtils.parseToken("{\"code\":\"600000\"}"));
        assertEquals("", ParserUtils.parseToken(null));
    }

    @Test
    public void oneKeyLoginReportsTheTokenOnceAndEachLoginResetsTheGuard() {
        enable();
        // true shows the title bar with its back button; the later login with false has none.
        manager.login(activity, true);
        Dialog page = ShadowDialog.getLatestDialog();
        View root = page.getWindow().getDecorView();
        assertTrue(page.isShowing()); // "600001": the page stays open, no callback
        root.findViewWithTag("auth_login_btn").performClick();
        assertTrue(results.isEmpty()); // agreement not checked yet
        ((CheckBox) root.findViewWithTag("auth_checkbox")).setChecked(true);
        assertTrue(manager.isAgreeProtocol());
        // With the agreement checked, the tap yields exactly one success with a non-empty token
        // and closes the page.
        root.findViewWithTag("auth_login_btn").performClick();
        assertEquals(1, results.size());
        assertTrue(results.get(0).matches("success:.+"));
        assertFalse(page.isShowing());

        // Other login way closes the page and is handled; a later back tap is ignored.
        results.clear();
        manager.login(activity, true);
        page = ShadowDialog.getLatestDialog();
        root = page.getWindow().getDecorView();
        ArrayList<View> other = new ArrayList<>();
        // The other-login button is found by its resource text, since it carries no tag.
        root.findViewsWithText(other, string("sq_h5_sdk_one_key_other_login_way_btn_text"), View.FIND_VIEWS_WITH_TEXT);
        other.get(0).performClick();
        find(root, ImageButton.class).performClick();
        assertEquals(Arrays.asList("other"), results);
        assertFalse(page.isShowing());
    }

    @Test
    public void tokenResultsRouteTheirCodesToTheCallbackOnce() throws Exception {
        // The listener is private to the manager, so it is built by reflection and fed results
        // directly.
        Method build = AliLoginManager.class.getDeclaredMethod("buildLoginTokenListener");
        build.setAccessible(true);
        TokenResultListener listener = (TokenResultListener) build.invoke(manager);

        listener.onTokenFailed("{\"code\":\"600002\",\"msg\":\"page failed\"}");
        // The guard lets only the first result through, so the 600011 failure is dropped.
        listener.onTokenFailed("{\"code\":\"600011\",\"msg\":\"again\"}");
        assertEquals(Arrays.asList("failure:600002:page failed"), results);

        // login() clears the guard (here answering "unsupported" itself).
        manager.login(activity, false);
        // 600001 and a 600000 without a token give no callback and leave the guard open. The bad
        // JSON then fails with code -1 and closes it, so the late token is ignored.
        listener.onTokenSuccess("{\"code\":\"600001\"}");
        listener.onTokenSuccess("{\"code\":\"600000\"}"); // no token: no callback
        listener.onTokenFailed("not json");
        listener.onTokenSuccess("{\"code\":\"600000\",\"accessToken\":\"late\"}");
        assertEquals(Arrays.asList("failure:600002:page failed", "failure:-1:", "failure:-1:"), results);

        // This login's own unsupported failure is cleared below; the call also re-arms the guard.
        manager.login(activity, false);
        results.clear();
        // A numeric code 600000 with an accessToken succeeds, and the failure after it is dropped.
        listener.onTokenSuccess("{\"code\":600000,\"accessToken\":\"a-token\"}");
        listener.onTokenFailed("{\"code\":\"600011\"}");
        assertEquals(Arrays.asList("success:a-token"), results);
    }

    @Test
    public void authPageIsBuiltFromTheResources() {
        enable();
        manager.setHasOtherLoginWay(true);
        manager.setUserAgreementUrl("https://a.example/user?v=1");
        manager.login(activity, true);
        Dialog page = ShadowDialog.getLatestDialog();
        View root = page.getWindow().getDecorView();
        WindowManager.LayoutParams lp = page.getWindow().getAttributes();
        // With another login way the page takes the max-height dimension; without one it takes the
        // plain height.
        assertEquals(dialogSize("sq_h5_sdk_dialog_width"), lp.width);
        assertEquals(dialogSize("sq_h5_sdk_dialog_max_height"), lp.height);
        assertEquals(string("sq_h5_sdk_one_key_login_btn_text"),
                ((TextView) root.findViewWithTag("auth_login_btn")).getText().toString());
        CharSequence privacy = ((TextView) root.findViewWithTag("auth_privacy")).getText();
        assertTrue(privacy.toString().contains("《" + string("sq_h5_sdk_user_agreement_label") + "》"));
        URLSpan[] links = ((Spanned) privacy).getSpans(0, privacy.length(), URLSpan.class);
        // A URL that already has a query gets &closeflag=0 appended; one without gets
        // ?closeflag=0.
        assertEquals("https://a.example/user?v=1&closeflag=0", links[0].getURL());
        // With no privacy URL set, the second link is the default prefix followed by 3.
        assertEquals(IAliUrlConstants.DEFAULT_AGREEMENT_URL_PREFIX + "3", links[1].getURL());

        // The WeChat area is tappable without closing the page; the title bar's back cancels.
        root.findViewById(ResourceMan.getResourceId(activity, "wechat_login")).performClick();
        // The WeChat tap reports wechat but leaves the page open.
        assertTrue(page.isShowing());
        find(root, ImageButton.class).performClick();
        // The back button then cancels with code 700000 and an empty message, and the page closes.
        assertEquals(Arrays.asList("wechat", "failure:700000:"), results);
        assertFalse(page.isShowing());

        // No other login way and no back button: plain height, no WeChat area, no title bar.
        manager.setHasOtherLoginWay(false);
        manager.setUserAgreementUrl("https://a.example/user");
        manager.setPrivateAgreementUrl("https://a.example/privacy");
        // false leaves out the title bar, so no ImageButton is found below.
        manager.login(activity, false);
        page = ShadowDialog.getLatestDialog();
        root = page.getWindow().getDecorView();
        privacy = ((TextView) root.findViewWithTag("auth_privacy")).getText();
        links = ((Spanned) privacy).getSpans(0, privacy.length(), URLSpan.class);
        assertEquals("https://a.example/user?closeflag=0 https://a.example/privacy?closeflag=0",
                links[0].getURL() + " " + links[1].getURL());
        assertEquals(dialogSize("sq_h5_sdk_dialog_height"), page.getWindow().getAttributes().height);
        assertNull(root.findViewById(ResourceMan.getResourceId(activity, "wechat_login")));
        assertNull(find(root, ImageButton.class));
    }

    /** Turns one-key login on the way a remote config does and inits the SDK. */
    private void enable() {
        // State 1 with a key, followed by init, is the order that turns support on.
        manager.applyRemoteConfig(activity, "1", "remote-key");
        manager.init(activity);
        assertTrue(manager.isSupport());
    }

    private void setManifestKey(String value) {
        // Writes the key into the shadowed package info's application metadata, which is where
        // init reads the manifest key.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(IAliDataConstants.META_DATA_ENCRYPT_INFO, value);
    }

    private String string(String name) {
        return activity.getString(ResourceMan.getStringId(activity, name));
    }

    /** The dialog side in px as AliAuthUIBuilder hands it over (dp) and the page lays it out. */
    private int dialogSize(String name) {
        Resources res = activity.getResources();
        // Reads the dp value the builder takes from resources and converts it with the same
        // helper, so expected and actual px agree at any density.
        return ScreenUtils.dip2px(activity, CommonUtils.dpFromRes(res, res.getDisplayMetrics(), activity, name));
    }

    /**
     * Depth-first, pre-order search: returns the view itself if it matches, else the first match
     * among its children in order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
