/*
 * Holds the on/off switch and the encrypted key info for phone-number login as one shared
 * instance, and keeps both in app preferences so they survive restarts. A remote config call sets
 * the switch from a state string and stores key info only when it is non-empty. At startup the
 * cached state is restored, defaulting to on, and key info can be read from the cache or from a
 * manifest meta-data entry. Both fields are volatile so a value written on one thread is seen by
 * readers on others.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanrato.gamessdk.modules.login.constants.IAliLoginConstants;
import com.lanrato.gamessdk.modules.login.utils.LogUtils;
import com.lanrato.h5gamessdk.manager.AppQualityEvent;
import com.lanrato.h5gamessdk.manager.AppQualityManager;
import com.gamesdk.baselibs.utils.ApplicationPrefUtils;
import com.gamesdk.baselibs.utils.EncUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云本机号码认证相关配置管理
 */
public class AliConfigManager {

    private static final String TAG = "AliConfigManager";
    /**
     * Preference keys for the cached state and key info; renaming either makes values cached under
     * the old name unreachable.
     */
    private static final String KEY_ALI_YUN_STATE = "key_ali_yun_state";
    private static final String KEY_ALI_YUN_ENCRYPT_INFO = "key_ali_yun_encrypt_info";
    /**
     * Manifest meta-data name looked up by readEncryptInfoFromManifest.
     */
    private static final String META_DATA_ALI_ENCRYPT_INFO = "SQH5SDK.aliEncryptInfo";

    private static volatile AliConfigManager instance = null;

    /**
     * Starts true, so login counts as enabled until a cached or remote state turns it off.
     */
    private volatile boolean enabled = true;
    private volatile String encryptInfo = "";

    private AliConfigManager() {
    }

    /**
     * Double-checked locking; the volatile instance field makes the constructed object visible to
     * every thread that passes the first null check.
     */
    protected static AliConfigManager getInstance() {
        if (instance == null) {
            synchronized (AliConfigManager.class) {
                if (instance == null) {
                    instance = new AliConfigManager();
                }
            }
        }
        return instance;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected String getEncryptInfo() {
        return encryptInfo;
    }

    protected void setEncryptInfo(String encryptInfo) {
        this.encryptInfo = encryptInfo;
    }

    /**
     * 应用远程下发的阿里云配置, 并缓存到SP
     */
    protected void applyRemoteConfig(Context context, String state, String rawEncryptInfo) {
        // Any state other than STATE_ON disables login, and calling equals on the constant means a
        // null state disables it without throwing.
        enabled = IAliLoginConstants.STATE_ON.equals(state);
        ApplicationPrefUtils.setString(context, KEY_ALI_YUN_STATE, state);
        // Empty key info leaves both the field and the cache unchanged, so a config that carries
        // only a state keeps the previous key.
        if (!TextUtils.isEmpty(rawEncryptInfo)) {
            encryptInfo = rawEncryptInfo;
            ApplicationPrefUtils.setString(context, KEY_ALI_YUN_ENCRYPT_INFO, rawEncryptInfo);
        }
        LogUtils.iLog(TAG + " ==> applyRemoteConfig(), enabled: " + enabled
                + ", encryptInfo empty: " + TextUtils.isEmpty(encryptInfo));

        // 上报远程参数
        Map<String, String> extra = new HashMap<>();
        extra.put("state", state);
        extra.put("rawEncryptInfo", EncUtil.desensitize(rawEncryptInfo));
        AppQualityManager.report(AppQualityEvent.ALI_YUN_INIT_CONFIG_FROM_NET, extra);
    }

    /**
     * 从本地缓存恢复enabled状态(无缓存时默认启用)
     */
    protected void restoreStateFromCache(Context context) {
        // STATE_ON is the default, so with nothing cached, as on first run, login starts enabled.
        String cachedState = ApplicationPrefUtils.getString(context, KEY_ALI_YUN_STATE, IAliLoginConstants.STATE_ON);
        enabled = IAliLoginConstants.STATE_ON.equals(cachedState);
        LogUtils.iLog(TAG + " ==> restoreStateFromCache(), enabled: " + enabled);
    }

    /**
     * 获取 SP 中的阿里云加密信息
     */
    protected String readEncryptInfoFromCache(Context context) {
        // Returns an empty string when nothing is cached; doInit treats an empty value as unusable
        // and disables login.
        return ApplicationPrefUtils.getString(context, KEY_ALI_YUN_ENCRYPT_INFO, "");
    }

    /**
     * 从 AndroidManifest.xml 的 <meta-data> 中读取阿里云加密信息
     */
    protected String readEncryptInfoFromManifest(Context context) {
        try {
            // GET_META_DATA is required, otherwise appInfo.metaData is not filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(META_DATA_ALI_ENCRYPT_INFO);
                // Uses toString because Android can parse a manifest meta-data value into a
                // non-String type such as a number.
                String encInfo = value != null ? value.toString() : "";
                LogUtils.iLog(TAG + " ==> readEncryptInfoFromManifest(), empty: " + TextUtils.isEmpty(encInfo));
                return encInfo;
            }
        } catch (Exception e) {
            // Any failure, such as the package not being found, is logged and yields an empty
            // string, the same result as a missing entry.
            LogUtils.eLog(TAG + " ==> readEncryptInfoFromManifest() failed: " + e.getMessage());
        }
        return "";
    }

}
