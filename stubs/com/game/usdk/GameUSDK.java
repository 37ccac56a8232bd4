// Stand-in for the channel SDK GameUSDK (see the class comment); not the real SDK.
package com.game.usdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.game.usdk.listener.GameUBindAccountListener;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.ad.GameUAdPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in, billing, ads, share): not the real GameUSDK. Sign-in is a
 * local guest account kept in SharedPreferences; billing never takes money (every order answers
 * unpaid unless a test turns it on); platformId and childGameId come from the manifest's
 * meta-data GameUSDK.platformId / GameUSDK.childGameId. Results reach listeners on the main
 * looper. What the SDK receives (orders, reports, feature requests) is kept for a run to read.
 */
public class GameUSDK {

    private static final String TAG = "GameUSDK";
    private static final String PREFS = "gameu_sdk";
    /** Feature ids this stand-in has a page for (the SDK's own feature table). */
    private static final Set<Integer> FEATURES = new HashSet<>(Arrays.asList(1, 3, 7, 9, 10, 15, 16, 17, 19, 20));

    private static GameUSDK sInstance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final GameUAdPlugin adPlugin = new GameUAdPlugin();
    private Context appContext;
    private Activity activity;
    private boolean initialized;
    private GameUser user;
    private boolean phoneBound;
    private boolean paidForTest;
    private GameUSwitchAccountListener switchAccountListener;
    private GameUBindAccountListener bindAccountListener;
    private final List<GameUOrder> orders = new ArrayList<>();
    private final List<GameUGameData> reports = new ArrayList<>();
    private final List<Integer> featureRequests = new ArrayList<>();

    public static synchronized GameUSDK getInstance() {
        if (sInstance == null) {
            sInstance = new GameUSDK();
        }
        return sInstance;
    }

    /** Called by GameUSDKApplication.onCreate: a new application starts a fresh SDK state. */
    static synchronized void attach(Application app) {
        sInstance = new GameUSDK();
        sInstance.appContext = app.getApplicationContext();
    }

    // ---- Resource and activity hooks: this stand-in wraps nothing ----

    public ClassLoader getClassLoader(ClassLoader loader) {
        return loader;
    }

    public Resources getResources(Resources resources) {
        return resources;
    }

    public AssetManager getAssets(AssetManager assets) {
        return assets;
    }

    public void beforeStartActivity(Activity from, Intent intent) {
        Log.d(TAG, "beforeStartActivity " + intent);
    }

    // ---- Lifecycle: the SDK keeps the activity it runs in ----

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        activity = null;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // ---- Listeners the SDK's own UI calls ----

    public void setSwitchAccountListener(GameUSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public void setBindAccountListener(GameUBindAccountListener listener) {
        bindAccountListener = listener;
    }

    /** What the SDK's switch-account button does: signs the user out and tells the game. */
    public void switchAccount() {
        if (switchAccountListener == null) {
            return;
        }
        if (user == null) {
            main.post(() -> switchAccountListener.logoutFail(-1, "not logged in"));
            return;
        }
        user = null;
        main.post(() -> switchAccountListener.logoutSuccess());
    }

    // ---- Init, sign-in ----

    public void init(Activity activity, GameUInitListener listener) {
        if (activity == null) {
            main.post(() -> listener.initFail(-1, "init needs an activity"));
            return;
        }
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        initialized = true;
        main.post(listener::initSuccess);
    }

    /** Signs in this device's guest account (made on first use) with a new token each time. */
    public void login(Activity activity, GameULoginListener listener) {
        if (!initialized) {
            main.post(() -> listener.loginFail(-1, "SDK not initialized"));
            return;
        }
        SharedPreferences prefs = prefs();
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000_000L));
            prefs.edit().putString("uid", uid).apply();
        }
        GameUser signedIn = new GameUser(uid, UUID.randomUUID().toString().replace("-", ""));
        user = signedIn;
        main.post(() -> {
            listener.loginSuccess(signedIn);
            if (bindAccountListener != null) {
                bindAccountListener.onShouldShowBindAccountEntry(!phoneBound);
            }
        });
    }

    public String getPlatformId() {
        return metaData("GameUSDK.platformId");
    }

    public String getChildGameId() {
        return metaData("GameUSDK.childGameId");
    }

    /** This install's client id, made on first use. */
    public String getClientId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("clientId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", id).apply();
        }
        return id;
    }

    public void logout(Activity activity, GameULogoutListener listener) {
        if (user == null) {
            main.post(() -> listener.logoutFail(-1, "not logged in"));
            return;
        }
        user = null;
        main.post(listener::logoutSuccess);
    }

    // ---- Billing: no payment channel, so an order stays unpaid ----

    public void pay(Activity activity, GameUOrder order, GameUPayListener listener) {
        orders.add(order);
        if (user == null) {
            main.post(() -> listener.payFail(-1, "not logged in"));
        } else if (paidForTest) {
            main.post(listener::paySuccess);
        } else {
            main.post(() -> listener.payFail(-2, "unpaid: no payment channel"));
        }
    }

    /** Test-only: lets a test's own call make this SDK instance's orders pay. */
    public void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    // ---- Feature pages ----

    public boolean isFeatureSupported(int id) {
        return initialized && FEATURES.contains(id);
    }

    public void performFeature(int id) {
        performFeature(id, null);
    }

    /** Records the request; a supported id opens its page (id 7, binding the phone, binds it). */
    public void performFeature(int id, GameUGoPageListener listener) {
        featureRequests.add(id);
        if (!isFeatureSupported(id)) {
            Log.w(TAG, "feature " + id + " not supported");
            if (listener != null) {
                main.post(() -> listener.performFail(id, "feature " + id + " not supported"));
            }
            return;
        }
        System.out.println("GameUSDK feature page " + id);
        if (id == 7) {
            phoneBound = true;
        }
        main.post(() -> {
            if (listener != null) {
                listener.performSuccess(id);
            }
            if (id == 7 && bindAccountListener != null) {
                bindAccountListener.onShouldShowBindAccountEntry(false);
            }
        });
    }

    /** Opens the url in a viewer from the activity the SDK runs in. */
    public void openWebView(String url) {
        if (activity == null || url == null || url.isEmpty()) {
            Log.w(TAG, "openWebView: no activity or url");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "openWebView: no viewer for " + url);
        }
    }

    /** Shows a plain confirm dialog; exitSuccess runs only when the player confirms. */
    public void exit(Activity activity, GameUExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.exitSuccess())
                .setNegativeButton(android.R.string.cancel, (d, w) -> d.dismiss())
                .show();
    }

    public void reportData(GameUGameData data) {
        reports.add(data);
        System.out.println("GameUSDK report type " + data.dataType + " role " + data.roleId
                + " level " + data.roleLevel);
    }

    public GameUAdPlugin getAdPlugin() {
        return adPlugin;
    }

    // ---- What the SDK received, for a run to read ----

    public List<GameUOrder> getOrders() {
        return new ArrayList<>(orders);
    }

    public List<GameUGameData> getReports() {
        return new ArrayList<>(reports);
    }

    public List<Integer> getFeatureRequests() {
        return new ArrayList<>(featureRequests);
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private String metaData(String key) {
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
