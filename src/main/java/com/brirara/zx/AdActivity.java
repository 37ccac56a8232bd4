/*
 * Hosts the Unity player and sets up the GameUSDK ad plugin once per process, guarded by a static
 * flag. The first onCreate sets the flag and calls initAd. On success the plugin receives the
 * personalized-ad setting stored in SharedPreferences; on failure the flag is cleared so a later
 * onCreate tries again. playAd loads an ad only while the flag is set.
 */
package com.brirara.zx;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoadAdListener;
import com.game.usdk.model.GameUADConfig;
import com.unity3d.player.UnityPlayerActivity;

public class AdActivity extends UnityPlayerActivity {

    private Button personalizedAdButton;

    // SharedPreferences 配置
    private static final String AD_CONFIG_FILE_NAME = "ad_config";
    /**
     * Read with a default of true, so a missing entry counts as enabled.
     */
    private static final String KEY_PERSONALIZED_AD_ENABLED = "personalized_ad_enabled";

    // 广告 ID
    private static final String adAppId = "YOUR_AD_APP_ID";
    private static final String adCodeId = "YOUR_AD_CODE_ID";

    /**
     * Static, so it covers the whole process rather than one activity instance. It is set before
     * initAd is called, so a second onCreate skips the call unless initFail has reset it.
     */
    private static boolean isAdInitialized = false; // 标志位，是否已经初始化过广告

    // 检查个性化广告是否启用（从 SharedPreferences 读取，默认为 true）
    private boolean isPersonalizedAdEnabled() {
        SharedPreferences prefs = getSharedPreferences(AD_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_PERSONALIZED_AD_ENABLED, true); // 默认为 true（开启）
    }

    // 设置个性化广告状态（自动保存到 SharedPreferences）
    private void setPersonalizedAdEnabled(boolean enabled) {
        SharedPreferences prefs = getSharedPreferences(AD_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so an isPersonalizedAdEnabled call right after already sees the new value.
        prefs.edit().putBoolean(KEY_PERSONALIZED_AD_ENABLED, enabled).apply();
    }

    // Activity 创建时初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if(!isAdInitialized) {
            isAdInitialized = true;

            GameUSDK.getInstance().getAdPlugin().initAd(this, adAppId, new GameUInitListener() {
                @Override
                public void initSuccess() {
                    // The setting is read when init succeeds, so the plugin gets whatever value is
                    // stored at that moment.
                    GameUSDK.getInstance().getAdPlugin().setPersonalizedAd(isPersonalizedAdEnabled());
                }

                @Override
                public void initFail(int i, String s) {
                    // The next creation tries init again.
                    isAdInitialized = false;
                }
            });
        }

        // Runs on every creation, whether or not init started here; showPersonalizedAdState
        // returns early while the button is null.
        showPersonalizedAdState(isPersonalizedAdEnabled());
    }

    // 播放广告
    private void playAd(String adCodeId, int playModel) {
        // Returns silently while the flag is clear, and no listener is called.
        if (!isAdInitialized) {
            return;
        }

        // The adCodeId parameter hides the static field of the same name, so the caller's value
        // goes into the config; the media extra is always the fixed text EXT_INFO.
        GameUADConfig config = new GameUADConfig.Builder()
                .setAdCde(adCodeId)
                .setAdPlayModel(playModel)
                .setMediaExtra("EXT_INFO")
                .build();

        // 加载广告
        GameUSDK.getInstance().getAdPlugin().loadAd(AdActivity.this, config, new GameULoadAdListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdComplete(String code) {

            }

            @Override
            public void onAdCached() {

            }

            @Override
            public void onAdError(int code, String message) {

            }
        });
    }

    // 显示个性化广告状态（更新按钮文字）
    private void showPersonalizedAdState(boolean isEnabled) {
        if (personalizedAdButton == null) {
            return;
        }
        personalizedAdButton.setText(isEnabled ? "个性化广告：已开启" : "个性化广告：已关闭");
    }
}
