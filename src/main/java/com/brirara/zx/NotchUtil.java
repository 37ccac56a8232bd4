/*
 * Reports display-cutout data for the Activity that Unity currently holds: whether a notch exists
 * (as 1 or 0), the top safe inset and the bottom inset, all in pixels. Each public entry point
 * first asks getValidActivity for a usable Activity and returns 0 when there is none. For
 * detection, the lowercased manufacturer string picks a vendor probe (reflection, a system
 * property, a package feature or a framework resource); any other manufacturer uses the platform
 * DisplayCutout API on Android 9+ with a status-bar-height threshold behind it. The top inset
 * tries the platform cutout first, then the vendor helpers, then the status bar height. Helpers
 * catch and log their own failures and turn them into false or 0.
 */
package com.brirara.zx;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Insets;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * 刘海屏工具类 | Notch Screen Utility Class
 *
 * 功能：支持Android厂商API + Android标准API双重检测机制，提供异常容错与空指针防护
 * 适配：华为/荣耀/小米/OPPO/VIVO/三星等主流Android设备
 *
 */
public class NotchUtil {

    /**
     * 日志标签 | Log Tag
     */
    private static final String TAG = "NotchUtil";

    /**
     * 检测当前设备是否存在刘海屏 | Check if current device has notch screen
     *
     * @return 判断结果 | Detection result
     * @see 1=存在刘海/异形屏 | Has notch/shaped screen
     * @see 0=不存在/检测失败 | No notch/detection failed
     */
    public static int hasNotch() {
        // 获取有效Activity实例（从Unity层获取上下文）
        Activity activity = getValidActivity();
        // Without a live Activity there is no window to inspect, so the caller gets 0, the same
        // value as "no notch".
        if (activity == null) {
            Log.e(TAG, "Activity is invalid (null/finishing/destroyed), skip notch detection.");
            return 0;
        }

        // 标准化设备厂商名称（小写）
        String brand = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        boolean hasNotch = false;

        // 策略1：Android厂商特定API检测（优先，适配老系统/定制系统）
        switch (brand) {
            // For a matched manufacturer the vendor probe's answer is final; the platform API and
            // the status bar check in the default branch are not tried here, so a failed probe
            // yields 0.
            case "huawei":
            case "honor":
                hasNotch = hasNotchAtHuawei(activity);
                break;
            case "xiaomi":
                hasNotch = hasNotchAtXiaoMi(activity);
                break;
            case "oppo":
                hasNotch = hasNotchAtOPPO(activity);
                break;
            case "vivo":
                hasNotch = hasNotchAtVivo(activity);
                break;
            case "samsung":
                // 三星需结合厂商级+标准API双重验证
                hasNotch = hasNotchSamsung(activity);
                break;
            default:
                // 策略2：Android标准API检测（覆盖其他品牌+新系统）
                // Android P(28)+ 优先使用标准API，再通过状态栏高度兜底
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The || short-circuits, so the status bar threshold is checked only when the
                    // cutout API reports no bounding rects, for example when the insets are not
                    // yet available.
                    hasNotch = isNotchByAndroidStandardAPI(activity) || isNotchByStatusBarHeight(activity);
                } else {
                    // Android P以下仅通过状态栏高度判断
                    hasNotch = isNotchByStatusBarHeight(activity);
                }
                break;
        }

        Log.d(TAG, "Android notch detection result: " + hasNotch +
                " (Manufacturer: " + brand + ", API: " + Build.VERSION.SDK_INT + ")");
        // The result is an int rather than a boolean, presumably for the Unity-side caller: true
        // becomes 1 and false becomes 0.
        return hasNotch ? 1 : 0;
    }

    /**
     * 获取刘海屏/状态栏安全区域高度 | Get safe area inset top height
     *
     * @return 状态栏/刘海高度（单位：px）| Height of status bar/notch (unit: px)
     */
    public static int getSafeInsetTop() {
        Activity activity = getValidActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is invalid, cannot get notch height.");
            return 0;
        }

        // 优先使用Android标准API获取（最精准，适配新系统）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A standard height of 0 means either no cutout or insets that could not be read, and
            // both fall through to the vendor and status bar fallbacks below.
            int standardHeight = getCutoutHeightByAndroidStandardAPI(activity);
            if (standardHeight > 0) {
                Log.d(TAG, "Android standard API notch height: " + standardHeight +
                        "px (API: " + Build.VERSION.SDK_INT + ")");
                return standardHeight;
            }
        }

        // 兜底：使用厂商特定API获取（适配老系统/定制系统）
        String brand = Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        // The case labels match hasNotch, but here each vendor helper first re-checks its own
        // notch probe and returns 0 when that fails, which lets control reach the status bar
        // fallback.
        switch (brand) {
            case "huawei":
            case "honor":
                int[] huaweiNotchSize = getNotchSizeForHuawei(activity);
                // Index 1 of the vendor size array is used as the height; the helper returns {0,
                // 0} on any failure, so that case fails the > 0 test and breaks out.
                if (huaweiNotchSize != null && huaweiNotchSize.length >= 2 && huaweiNotchSize[1] > 0) {
                    Log.d(TAG, "Huawei Android notch height: " + huaweiNotchSize[1] + "px");
                    return huaweiNotchSize[1];
                }
                break;
            case "xiaomi":
                int xiaomiHeight = getNotchHeightForXiaomi(activity);
                if (xiaomiHeight > 0) {
                    Log.d(TAG, "Xiaomi notch height: " + xiaomiHeight + "px");
                    return xiaomiHeight;
                }
                break;
            case "oppo":
                int oppoHeight = getNotchHeightForOPPO(activity);
                if (oppoHeight > 0) {
                    Log.d(TAG, "OPPO notch height: " + oppoHeight + "px");
                    return oppoHeight;
                }
                break;
            case "vivo":
                int vivoHeight = getNotchHeightForVivo(activity);
                if (vivoHeight > 0) {
                    Log.d(TAG, "VIVO notch height: " + vivoHeight + "px");
                    return vivoHeight;
                }
                break;
            case "samsung":
                int samsungHeight = getNotchHeightForSamsung(activity);
                if (samsungHeight > 0) {
                    Log.d(TAG, "Samsung notch height: " + samsungHeight + "px");
                    return samsungHeight;
                }
                break;
        }

        // 兜底：返回系统状态栏高度
        int statusBarHeight = getStatusBarHeight(activity);
        // This value comes from getStatusBarHeight, which uses the 24dp default when the framework
        // dimen is missing. So a device with no cutout still gets a non-zero top inset here.
        Log.d(TAG, "Fallback to status bar height: " + statusBarHeight + "px");
        return statusBarHeight;
    }

    /**
     * 获取屏幕底部安全区域高度（虚拟导航栏） | Get safe area inset bottom height
     *
     * @return 底部安全区域高度（单位：px）| Height of bottom safe area (unit: px)
     */
    public static int getSafeInsetBottom() {
        Activity activity = getValidActivity();
        if (activity == null) {
            Log.e(TAG, "Activity is invalid, cannot get bottom inset.");
            return 0;
        }
        // The value starts at 0 and is only raised by the checks below. Null insets, an unattached
        // view or a caught exception therefore leave whatever had been computed so far.
        int insetBottom = 0;
        try {
            View decorView = activity.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets rootInsets = decorView.getRootWindowInsets();
                if (rootInsets != null) {
                    // Android 11 (API 30)+ 优先使用 getInsets() API
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API 30 the typed inset query isolates the navigation bar; the older
                        // branch reads the combined system-window bottom inset instead.
                        Insets insets = rootInsets.getInsets(WindowInsets.Type.navigationBars());
                        if (insets != null) {
                            insetBottom = Math.max(0, insets.bottom);
                        }
                    } else {
                        // Android 10 及以下使用传统API
                        insetBottom = Math.max(0, rootInsets.getSystemWindowInsetBottom());
                    }

                    // 刘海屏底部安全区域兜底（Android 9+）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        DisplayCutout cutout = rootInsets.getDisplayCutout();
                        if (cutout != null) {
                            // The larger of the navigation inset and the cutout's bottom safe
                            // inset wins; for example a 0px navigation inset with a 50px bottom
                            // cutout gives 50.
                            insetBottom = Math.max(insetBottom, cutout.getSafeInsetBottom());
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getSafeInsetBottom failed", e);
        }
        Log.d(TAG, "safeInsetBottom: " + insetBottom + "px");
        return insetBottom;
    }

    // ==================== Android厂商特定API检测（兼容老系统/定制系统） ====================

    /**
     * Android 华为设备刘海屏判断（适配老系统/定制系统）
     */
    private static boolean hasNotchAtHuawei(Context context) {
        try {
            // 反射调用华为厂商特定类：HwNotchSizeUtil
            Class<?> clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            // The reflected method is static, so the receiver argument passed to invoke is
            // ignored; the check below accepts only a Boolean true result.
            Object obj = clazz.getMethod("hasNotchInScreen").invoke(clazz);
            return obj instanceof Boolean && (Boolean) obj;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Huawei Android HwNotchSizeUtil class not found.");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Huawei Android hasNotchInScreen method not found.");
        } catch (Exception e) {
            Log.e(TAG, "Huawei Android notch detection failed", e);
        }
        return false;
    }

    /**
     * Android 小米设备刘海屏判断
     */
    private static boolean hasNotchAtXiaoMi(Context context) {
        try {
            // 反射读取MIUI系统属性：ro.miui.notch
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // The system property is read with a default of 0, so an absent property behaves the
            // same as an explicit 0.
            Object obj = clazz.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0);
            // Only the exact value 1 counts as a notch; 0, 2 or a non-Integer result all give
            // false.
            return obj instanceof Integer && ((Integer) obj) == 1;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "Xiaomi SystemProperties class not found.");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "Xiaomi SystemProperties.getInt method not found.");
        } catch (Exception e) {
            Log.e(TAG, "Xiaomi notch detection failed", e);
        }
        return false;
    }

    /**
     * Android OPPO设备刘海屏判断
     */
    private static boolean hasNotchAtOPPO(Context context) {
        try {
            // This is a plain package-manager feature query with no reflection, so the single
            // catch covers any failure.
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(TAG, "OPPO notch detection failed", e);
            return false;
        }
    }

    /**
     * Android VIVO设备刘海屏判断
     */
    private static boolean hasNotchAtVivo(Context context) {
        try {
            // 反射调用VIVO厂商特定类：FtFeature
            Class<?> clazz = Class.forName("android.util.FtFeature");
            // The static method is called with the literal argument shown; a Boolean true result
            // is the only positive answer.
            Object obj = clazz.getMethod("isFeatureSupport", int.class).invoke(clazz, 32);
            return obj instanceof Boolean && (Boolean) obj;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "VIVO FtFeature class not found.");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "VIVO FtFeature.isFeatureSupport method not found.");
        } catch (Exception e) {
            Log.e(TAG, "VIVO notch detection failed", e);
        }
        return false;
    }

    /**
     * Android三星设备刘海屏判断（结合厂商特定API + 标准API双重验证）
     */
    private static boolean hasNotchSamsung(Context context) {
        try {
            // 核心：三星通过主内置屏幕缺口资源定义刘海
            int resourceId = context.getResources().getIdentifier(
                    "config_mainBuiltInDisplayCutout", "string", "android"
            );
            // getIdentifier returns 0 when no such resource exists, which is treated as "no notch"
            // without going on to the platform API.
            if (resourceId <= 0) {
                return false;
            }

            String cutout = context.getResources().getString(resourceId);
            // Any non-empty string in the resource counts as a cutout definition; its contents are
            // not parsed.
            boolean hasCutoutResource = !TextUtils.isEmpty(cutout);

            // 双重验证：结合Android标准API
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
                // When called from hasNotch the context is always the Activity, so on API 28+ both
                // signals must agree. A defined resource combined with insets that are not yet
                // available therefore reports false.
                boolean androidStandardDetect = isNotchByAndroidStandardAPI((Activity) context);
                Log.d(TAG, "Samsung notch detection: res=" + hasCutoutResource + ", standardAPI=" + androidStandardDetect);
                return hasCutoutResource && androidStandardDetect;
            }

            // 否则仅使用资源检测结果
            return hasCutoutResource;
        } catch (Resources.NotFoundException e) {
            Log.w(TAG, "Samsung config_mainBuiltInDisplayCutout resource not found.");
        } catch (Exception e) {
            Log.e(TAG, "Samsung notch detection failed", e);
        }
        return false;
    }

    // ==================== Android标准API检测（覆盖其他品牌+新系统） ====================

    /**
     * Android标准API（Android P + ）刘海屏判断
     */
    private static boolean isNotchByAndroidStandardAPI(Activity activity) {
        try {
            if (activity == null) {
                Log.w(TAG, "Android standard API: Activity is null.");
                return false;
            }

            View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                Log.w(TAG, "Android standard API: DecorView is null.");
                return false;
            }

            // getRootWindowInsets returns null while the decor view is not attached to a window,
            // so calls made too early in the Activity lifecycle report no notch.
            WindowInsets rootInsets = decorView.getRootWindowInsets();
            if (rootInsets == null) {
                Log.w(TAG, "Android standard API: RootWindowInsets is null.");
                return false;
            }

            // A cutout object with an empty list of bounding rects is treated as no notch; only at
            // least one rect makes this true.
            DisplayCutout cutout = rootInsets.getDisplayCutout();
            // 存在刘海判定：缺口边界矩形列表不为空
            return cutout != null && cutout.getBoundingRects() != null
                    && !cutout.getBoundingRects().isEmpty();
        } catch (Exception e) {
            Log.e(TAG, "Android standard API notch detection failed", e);
            return false;
        }
    }

    /**
     * 基于状态栏高度判断刘海（适配非主流厂商/杂牌Android机型）
     */
    private static boolean isNotchByStatusBarHeight(Context context) {
        // Fallback for unrecognised devices: a status bar of at least 44dp is taken as evidence of
        // a notch. For example, at density 3.0 the threshold is 132px, so a standard 24dp (72px)
        // bar gives false.
        int statusBarHeight = getStatusBarHeight(context);
        // 阈值：44dp（转换为px）
        int thresholdPx = dp2px(context, 44);
        boolean hasNotch = statusBarHeight >= thresholdPx;
        Log.d(TAG, "Status bar height check: " + statusBarHeight + "px ≥ " + thresholdPx + "px → " + hasNotch);
        return hasNotch;
    }

    // ==================== Android厂商特定API获取高度 ====================

    /**
     * 获取Android华为设备刘海尺寸
     */
    private static int[] getNotchSizeForHuawei(Context context) {
        try {
            Class<?> clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            // The vendor method is static and its result is accepted only as an int array;
            // anything else logs a warning and falls through to the zero array.
            Object result = clazz.getMethod("getNotchSize").invoke(clazz);
            if (result instanceof int[]) {
                return (int[]) result;
            }
            Log.w(TAG, "Huawei notch size: result is not int array.");
        } catch (Exception e) {
            Log.e(TAG, "Huawei Android notch size detection failed", e);
        }
        // Returning {0, 0} instead of null lets callers index the array directly; a zero height is
        // read as "not available".
        return new int[]{0, 0};
    }

    /**
     * 获取Android小米设备刘海尺寸
     */
    private static int getNotchHeightForXiaomi(Context context) {
        try {
            // The dimen is looked up only when the system-property probe reports a notch;
            // otherwise the method returns 0 without touching resources.
            if (hasNotchAtXiaoMi(context)) {
                Resources res = context.getResources();
                if (res == null) {
                    Log.w(TAG, "Xiaomi: Resources is null.");
                    return 0;
                }

                // The height comes from a framework dimen in the "android" package; an identifier
                // of 0 means the dimen is absent.
                int resourceId = res.getIdentifier("notch_height", "dimen", "android");
                if (resourceId > 0) {
                    return res.getDimensionPixelSize(resourceId);
                }
                Log.w(TAG, "Xiaomi: notch_height dimen not found.");
            }
        } catch (Exception e) {
            Log.e(TAG, "Xiaomi notch height detection failed", e);
        }
        return 0;
    }

    /**
     * 获取Android OPPO设备刘海尺寸
     */
    private static int getNotchHeightForOPPO(Context context) {
        try {
            if (hasNotchAtOPPO(context)) {
                // 反射调用OPPO厂商特定类：OppoNotchUtils
                Class<?> clazz = Class.forName("com.oppo.util.OppoNotchUtils");
                // The static vendor method takes a Context and is invoked with a null receiver;
                // the result must be an int array with at least four elements.
                Object result = clazz.getMethod("getNotchParams", Context.class).invoke(null, context);
                if (result instanceof int[] && ((int[]) result).length >= 4) {
                    int[] params = (int[]) result;
                    // The height is taken as the fourth element minus the second; for example {0,
                    // 0, 100, 80} gives 80.
                    return params[3] - params[1];
                }
                Log.w(TAG, "OPPO notch params: result is invalid.");
            }
        } catch (Exception e) {
            Log.e(TAG, "OPPO notch height detection failed", e);
        }
        return 0;
    }

    /**
     * 获取Android VIVO设备刘海尺寸
     */
    private static int getNotchHeightForVivo(Context context) {
        // When the vendor probe succeeds, the status bar height is used as the notch height, since
        // this path reads no separate cutout size.
        return context != null && hasNotchAtVivo(context) ? getStatusBarHeight(context) : 0;
    }

    /**
     * 获取Android三星设备刘海尺寸
     */
    private static int getNotchHeightForSamsung(Context context) {
        // Like the branch above, this returns the status bar height once the resource-based (and,
        // on API 28+, inset-based) check confirms a cutout.
        return context != null && hasNotchSamsung(context) ? getStatusBarHeight(context) : 0;
    }

    // ==================== 通用工具方法 ====================

    /**
     * 通过Android标准API获取刘海高度（Android P+）
     */
    private static int getCutoutHeightByAndroidStandardAPI(Activity activity) {
        try {
            if (activity == null) {
                Log.w(TAG, "Android standard API: Activity is null.");
                return 0;
            }

            View decorView = activity.getWindow().getDecorView();
            if (decorView == null) {
                Log.w(TAG, "Android standard API: DecorView is null.");
                return 0;
            }

            WindowInsets rootInsets = decorView.getRootWindowInsets();
            if (rootInsets == null) {
                Log.w(TAG, "Android standard API: RootWindowInsets is null.");
                return 0;
            }

            DisplayCutout cutout = rootInsets.getDisplayCutout();
            // Only the top safe inset is returned; a cutout located on another edge typically
            // yields 0 here and so falls through to the fallbacks.
            return cutout != null ? cutout.getSafeInsetTop() : 0;
        } catch (Exception e) {
            Log.e(TAG, "Android standard API notch height detection failed", e);
            return 0;
        }
    }

    /**
     * 获取Android系统状态栏高度（基础方法）
     */
    public static int getStatusBarHeight(Context context) {
        // Unlike the notch helpers this method is public and takes any Context, so it does its own
        // null check instead of relying on getValidActivity.
        if (context == null) {
            Log.e(TAG, "Context is null, cannot get status bar height.");
            return 0;
        }
        try {
            Resources res = context.getResources();
            if (res == null) {
                Log.w(TAG, "Resources is null, cannot get status bar height.");
                return dp2px(context, 24); // 默认24dp兜底
            }

            // The height comes from the framework dimen "status_bar_height"; getDimensionPixelSize
            // converts it to whole pixels for the current density.
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return res.getDimensionPixelSize(resourceId);
            }
            // A missing dimen or a caught exception both end at the 24dp default after the try
            // block.
            Log.w(TAG, "status_bar_height dimen not found, use default 24dp.");
        } catch (Exception e) {
            Log.e(TAG, "Status bar height detection failed", e);
        }
        // 基础兜底值：24dp（转换为px）
        return dp2px(context, 24);
    }

    /**
     * 工具方法：dp转px
     */
    private static int dp2px(Context context, float dp) {
        if (context == null) {
            Log.e(TAG, "Context is null, cannot convert dp to px.");
            return 0;
        }
        Resources res = context.getResources();
        if (res == null) {
            Log.w(TAG, "Resources is null, cannot convert dp to px.");
            return 0;
        }
        float density = res.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; for
        // example 44dp at density 1.33 is 58.52, which gives 59.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 获取有效的Activity实例（从Unity层获取，增加生命周期校验）
     */
    private static Activity getValidActivity() {
        // The Activity comes from Unity's static field, so its value depends on the Unity player
        // having set it before this runs.
        Activity currentActivity = UnityPlayer.currentActivity;
        if (currentActivity == null) {
            Log.w(TAG, "UnityPlayer.currentActivity is null.");
            return null;
        }

        // 校验Activity生命周期状态
        if (currentActivity.isFinishing() || currentActivity.isDestroyed()) {
            Log.w(TAG, "Activity is in finishing/destroyed state (hash: " + currentActivity.hashCode() + ")");
            return null;
        }
        // The Activity is returned only when it is non-null, not finishing and not destroyed, so
        // callers can read its window without lifecycle checks of their own.
        return currentActivity;
    }
}
