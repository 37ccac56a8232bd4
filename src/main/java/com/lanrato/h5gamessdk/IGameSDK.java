package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Every field here is a compile-time constant that is copied into the classes that use it, so a
 * changed value reaches a game only after the game is rebuilt. DATA_TYPE_SERVER_INFO and the
 * deprecated DATA_TYPE_PRE_CREATE_ROLE share 1001, so code that receives that value cannot tell
 * them apart. LoginModel has SOURCE retention and is gone after compilation.
 */
public interface IGameSDK {

    /**
     * A game compiled against this constant keeps the old string until it is rebuilt.
     */
    String SDK_VERSION = "4.9.24";

    // 事件类型 安卓官服使用平台介质的总类型
    String DATE_EVENT_TYPE_VIEW_MALL = "view_mall";// 打开商城
    String DATE_EVENT_TYPE_VIEW_ACTIVITY = "view_activity";// 打开活动
    String DATE_EVENT_TYPE_TUTORIAL_FINISH = "tutorial_finish";// 完成新手引导

    // login需要的配置本地配置文件的名称
    String CONFIG_GAME_NAME                            = "game.cfg";
    /**
     * These are only file names; the CONFIG_KEY_* values that follow are separate key strings.
     */
    String CONFIG_CHANNEL_NAME                         = "channel.cfg";
    String CONFIG_KEY_MI_PUSH_APPID                    = "MI_PUSH_APPID";
    String CONFIG_KEY_MI_PUSH_APPKEY                   = "MI_PUSH_APPKEY";
    String CONFIG_KEY_WX_PAY_APPID                     = "WX_PAY_APPID";
    String CONFIG_KEY_UMENG_ANALYSIS_SECRET            = "UMENG_ANALYSIS_SECRET";
    String CONFIG_KEY_UMENG_ANALYSIS_APPKEY            = "UMENG_ANALYSIS_APPKEY";
    String CONFIG_KEY_UMENG_PUSH_APPKEY                = "UMENG_PUSH_APPKEY";
    String CONFIG_KEY_UMENG_PUSH_SECRET                = "UMENG_PUSH_SECRET";
    String CONFIG_KEY_GDT_SECRET_KEY                   = "GDT_SECRET_KEY";
    String CONFIG_KEY_GDT_ACTION_ID                    = "GDT_ACTION_ID";
    String CONFIG_KEY_SDK_CONFIG_LOGIN_MODE            = "SDK_CONFIG_LOGIN_MODE";
    String CONFIG_KEY_SDK_CONFIG_LOGIN_MODE_APPID      = "SDK_CONFIG_LOGIN_MODE_APPID";
    String CONFIG_KEY_SDK_CONFIG_ROI                   = "SDK_CONFIG_ROI";
    String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST           = "SDK_CONFIG_LOGIN_GUEST";
    String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL    = "SDK_CONFIG_PUSH_TIME_INTERVAL";
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW     = "SDK_CONFIG_FLOATVIEW_IS_SHOW";
    String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT     = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";
    String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST       = "SDK_CONFIG_GDT_ACTIVE_TEST";

    /** sdk登陆界面显示 */
    @Deprecated
    String CONFIG_KEY_SDK_CONFIG_WECHAT_MODEL          = "SDK_CONFIG_WECHAT_MODEL";
    /**
     * The field name ends in SDK_HASLOGO but the key string is SDK_CONFIG_HASLOGO; the string is
     * what has to match.
     */
    String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO           = "SDK_CONFIG_HASLOGO";

    String CONFIG_KEY_SDK_CONFIG_AGREEMENT             = "SDK_CONFIG_AGREEMENT";
    @Deprecated
    String CONFIG_KEY_SDK_CONFIG_WECHAT_APPID          = "SDK_CONFIG_WECHAT_APPID";

    /**  设备在NORMAL模式还是一键登录性模式 */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
    @interface LoginModel {
    }

    /**
     *  默认普通模式：即设备不处于微信一键登录的AB测试环境内
     */
    int SDK_UI_STYLE_LOGIN_MODEL_COMMON = 0;
    /**
     *  微信登录模式1： 设备处于微信一键登录A模式，手机号输入框和微信登录混合
     */
    int SDK_UI_STYLE_LOGIN_MODEL_WECHAT_1 = 1;
    /**
     * 微信登录模式2： 设备处于微信一键登录B模式，手机号输入框在忘记密码点击事件触发后才展现，微信登录通过红点进行引导
     */
    int SDK_UI_STYLE_LOGIN_MODEL_WECHAT_2 = 2;
    /**
     * 无微信入口抖音一键登录
     */
    int SDK_UI_STYLE_LOGIN_MODEL_DOUYIN = 3;
    /**
     * 官服未对接单方无数据上报抖音登录
     */
    int SDK_UI_STYLE_LOGIN_MODEL_DOUYIN_WITHOUT_REPORT = 4;

    /**
     * Logo style values 0 to 3 run in sequence, and NOLOGO_NOFLOAT is -1, so a check for 0..3
     * leaves it out. The value 0 is also SDK_UI_STYLE_LOGIN_MODEL_COMMON, so an int on its own
     * does not say which group it belongs to.
     */
    int SDK_UI_STYLE_NOLOGO = 0;
    int SDK_UI_STYLE_HASLOGO = 1;
    int SDK_UI_STYLE_ONLY_PHONE_LOGIN = 2;
    int SDK_UI_STYLE_NO_FAST_REG = 3;
    int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;
    /**
     * This is a String, unlike the int styles above, so compare it with equals.
     */
    String SDK_UI_STYLE_BS_MODEL = "1";

    /**
     * The values are the exact map keys for submitExtendData. Map lookups compare with equals, so
     * the mixed case such as vipLevel must match exactly.
     */
    String VIPLEVEL = "vipLevel"; //vip等级-必传
    String SERVERNAME = "serverName"; //服务器名字 -必传
    String ROLENAME = "roleName"; //角色名称 -必传
    String ROLEID = "roleId"; //角色 -必传
    String ROLELEVEL = "roleLevel"; //角色等级 -必传
    /**
     * These keys carry no required mark. EVENTTYPE is the key shown with DATA_TYPE_CUSTOM_EVENT.
     */
    String SERVERID = "serverId";
    String BALANCE = "balance";
    String EVENTTYPE = "eventType";
    String EXTDATA = "extData";
    String DATATYPE = "dataType";

    // 上报用户的不同类型数据
    /**
     * <pre>
     * 用户预进入游戏，需要输入角色信息
     * 如果进游戏接入方式为demo方式，请在登陆成功之后调用此接口
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *          extMap.put(IGameSDK.ROLENAME, "name");
     *          extMap.put(IGameSDK.ROLEID, "roleid");
     *          extMap.put(IGameSDK.ROLELEVEL, "1");
     *          extMap.put(IGameSDK.VIPLEVEL, "0");
     *          extMap.put(IGameSDK.SERVERID, "1");
     *          extMap.put(IGameSDK.SERVERNAME, "S1_Server");
     *          extMap.put(IGameSDK.BALANCE, "1000");
     *          sqsdk.submitExtendData(IGameSDK.DATA_TYPE_PRE_ENTER_GAME, extMap);
     *
     * 注意：本接口一般用于角色选择进入游戏时触发
     */
    int DATA_TYPE_PRE_ENTER_GAME = 1000;

    /**
     * <pre>
     * 用户在游戏内发生服务器切换事件
     * 如果角色系统相关接入，请在选择服务器后调用此接口
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *         extMap.put(IGameSDK.ROLENAME, "name");
     *         extMap.put(IGameSDK.ROLEID, "roleid");
     *         extMap.put(IGameSDK.ROLELEVEL, "1");
     *         extMap.put(IGameSDK.VIPLEVEL, "0");
     *         extMap.put(IGameSDK.SERVERID, "1");
     *         extMap.put(IGameSDK.SERVERNAME, "S1_Server");
     *         sqsdk.submitExtendData(IGameSDK.DATA_TYPE_SERVER_INFO, extMap);
     *
     * 注意：本接口一般用于游戏切换服务器时（服务器当下登录的角色数据已知）
     */
    int DATA_TYPE_SERVER_INFO = 1001;

    /**
     * @deprecated 已废用
     * <pre>
     * 用户在游戏内创建新角色时必须调此接口
     * 如果角色系统相关接入，请在角色创建成功之后调用此接口
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *         extMap.put(IGameSDK.ROLENAME, "name");
     *         extMap.put(IGameSDK.ROLEID, "roleid");
     *         extMap.put(IGameSDK.ROLELEVEL, "1");
     *         extMap.put(IGameSDK.VIPLEVEL, "0");
     *         extMap.put(IGameSDK.SERVERID, "1");
     *         extMap.put(IGameSDK.SERVERNAME, "S1_Server");
     *         sqsdk.submitExtendData(IGameSDK.DATA_TYPE_SERVER_INFO, extMap);
     *
     * 注意：本接口一般用于角色系统相关接入
     */
    @Deprecated
    int DATA_TYPE_PRE_CREATE_ROLE = 1001;

    /**
     * <pre>
     * 角色等级升级事件
     * 如果角色系统相关接入，请在角色等级升级时调用此接口
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *          extMap.put(IGameSDK.ROLENAME, "name");
     *          extMap.put(IGameSDK.ROLEID, "roleid");
     *          extMap.put(IGameSDK.ROLELEVEL, "1");
     *          extMap.put(IGameSDK.VIPLEVEL, "0");
     *          extMap.put(IGameSDK.SERVERID, "1");
     *          extMap.put(IGameSDK.SERVERNAME, "S1_Server");
     *          sqsdk.submitExtendData(IGameSDK.DATA_TYPE_ROLE_UPDATE, extMap);
     * 注意：本接口一般用于游戏内角色的等级升级时（如角色1级->2级）
     */
    int DATA_TYPE_ROLE_UPDATE = 1004;

    /**
     * <pre>
     * 用户在游戏内创建新角色时必须调此接口
     * 如果角色系统相关接入，请在调用SDK支付接口前或角色创建成功后调用此接口
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *         extMap.put(IGameSDK.ROLENAME, "name");
     *         extMap.put(IGameSDK.ROLEID, "roleid");
     *         extMap.put(IGameSDK.ROLELEVEL, "1");
     *         extMap.put(IGameSDK.VIPLEVEL, "0");
     *         extMap.put(IGameSDK.SERVERID, "1");
     *         extMap.put(IGameSDK.SERVERNAME, "S1_Server");
     *         sqsdk.submitExtendData(IGameSDK.DATA_TYPE_CREATE_ROLE, extMap);
     *
     * 注意：本接口一般用于角色系统相关接入。
     * 须注意：正常需求是，新创建的角色对应的角色等级 默认都为1级
     */
    int DATA_TYPE_CREATE_ROLE = 1002;

    /**
     * <pre>
     * 用户在正常进入游戏后并且实时更新角色信息
     * 注意：本接口用于有要求实时更新角色信息的广告投放环境 或者 新手角色体系更加完善的游戏环境（无法提供tutorial事件)使用
     */
    int DATA_TYPE_ENTER_GAME = 1003;

    /**
     * <pre>
     * 自定义的事件类型
     * 如果角色系统相关接入，如果有特殊事件，可通过此接口进行上报
     * 调用方式: HashMap<String, Object> extMap = new HashMap<String, Object>();
     *         extMap.put(IGameSDK.EVENTTYPE, "online_gift");
     *         sqsdk.submitExtendData(IGameSDK.DATA_TYPE_CUSTOM_EVENT, extMap);
     *
     * 注意：对自定义的事件需严格校验，保证关键字符串业务匹配无误
     */
    int DATA_TYPE_CUSTOM_EVENT = 3000;

    /**
     * Page selectors run from 1 to 3, and there is no entry for 0.
     */
    int USER_CENTER_TYPE_USER = 1;// 用户中心
    int USER_CENTER_TYPE_GIFT = 2;// 礼包页面
    int USER_CENTER_TYPE_SERVICE = 3;// 客户服务中心


    /***********************************************************************************
     * 生命周期函数
     * onCreate 和 onDestory需要强制调用
     * onResume和onPause只是为SDK分析统计用
     ************************************************************************************/

    /**
     * 游戏生命周期事件,SDK用于统计信息
     * 必须在Activity的onCreate（）方法中加入
     * @param activity 当前的activity对象
     */
    void onCreate(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于统计信息
     * 必须在Activity的onStart()方法中加入
     * @param activity 当前的activity对象
     */
    void onStart(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于统计信息,
     * 必须在Activity的onResume()方法中加入
     * @param activity 当前的activity对象
     */
    void onResume(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于统计信息,
     * 必须在Activity的onRestart()方法中加入
     * @param activity 当前的activity对象
     */
    void onRestart(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于统计信息
     * 必须在Activity的onPause()方法中加入
     * @param activity 当前的activity对象
     */
    void onPause(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于统计信息
     * 必须在Activity的onStop()方法中加入
     * @param activity 当前的activity对象
     */
    void onStop(Activity activity);

    /**
     * 游戏生命周期事件，SDK用于清理数据
     * 必须在Activity的onDestory()方法中加入
     * @param activity 当前的activity对象
     */
    void onDestroy(Activity activity);


    /**
     * Activity 回调函数, 游戏一般需要在自己的主界面activity中添加下面的代码
     * public void onActivityResult(int requestCode, int resultCode, Intent data) {
     *      mSQ2Sdk.onActivityResult(MainActivity.this, requestCode, resultCode, data);
     * }
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


    /**
     * 控制前台模式下的点击回调
     * @param intent 包含推送数据
     */
    void onNewIntent(Intent intent);

    /**
     * 权限回调特殊函数
     * @param requestCode permisssion code
     * @param permissions permission mannifest
     * @param grantResults permission result
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


}
