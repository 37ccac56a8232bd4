package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;

/**
 * 第三方数据上报 sdk 统一接口
 * 兼容第三方上报、广告联盟进行数据上报
 */
public interface IDataReporter {

    /**
     * Reporter type ids. Values must stay distinct so each one names a single reporter.
     * REPORTER_NONE (0) means no third-party reporting.
     */
    int REPORTER_NONE = 0; // 无数据上报

    int REPORTER_JRTT = 1; // 头条上报

    int REPORTER_UC = 2; // UC 游戏联运上报

    int REPORTER_KS = 3; // 快手上报

    int REPORTER_BAIDU = 4; // 百度上报

    int REPORTER_PDD = 5; // 拼多多上报

    int REPORTER_GDT = 6; // 腾讯广点通上报

    int REPORTER_TAPTAP = 7; // TapTap 游戏大厅上报

    String KEY_APP_REPORTER_TYPE = "reporter_type"; // 数据上报类型 key

    String KEY_APP_ID = "app_id"; // 三方 sdk 初始化参数 APP_ID

    String KEY_APP_ANDID = "andid"; // 头条广告渠道 ANDID

    /**
     * TapTapReporter reads its clientId from app_name and its clientToken from app_key. These keys
     * can therefore carry different meanings for each reporter.
     */
    String KEY_APP_NAME = "app_name"; // 三方 sdk 初始化参数 APP_NAME

    String KEY_APP_KEY = "app_key"; // 三方 sdk 初始化参数 APP_KEY

    String KEY_APP_CHANNEL = "app_channel"; // 应用渠道

    String KEY_UNIQUE_UID = "unique_uid"; // 唯一用户 ID

    String KEY_APP_CHANNEL_UID = "app_channel_uid"; // 应用渠道用户标识

    String KEY_APP_OAID = "oaid"; // 联盟标识

    String KEY_ORIGINAL_MONEY = "original_money"; // 充值原价

    String KEY_FINAL_MONEY = "final_money"; // 充值实付

    String KEY_DATA_TYPE = "data_type"; // 数据类型

    String KEY_FX_ORDER_ID = "fx_order_id"; // 订单号

    String KEY_MONEY = "money"; // 订单金额，单位元。

    String KEY_SERVER_INFO = "server_info"; // 服信息

    String KEY_ROLE_INFO = "role_info"; // 角色信息

    String KEY_ACCOUNT_TYPE = "account_type"; // 注册账号类型: 未知、游客、普通账号、手机账号

    String KEY_LOGIN_ACCOUNT = "login_account"; // 登录账号

    /**
     * Values for reportRegEvent's accountType, in the same order as KEY_ACCOUNT_TYPE's comment: 0
     * unknown, 1 guest, 2 normal, 3 phone.
     */
    int REG_ACCOUNT_TYPE_UNKNOWN = 0;

    int REG_ACCOUNT_TYPE_GUEST = 1;

    int REG_ACCOUNT_TYPE_NORMAL = 2;

    int REG_ACCOUNT_TYPE_PHONE = 3;


    // 传参字段
    String EVENTTYPE = "eventType";
    /**
     * These Bundle keys, together with eventType above, are matched as exact strings. Renaming one
     * breaks every caller that builds the Bundle with the old name.
     */
    String DATATYPE = "dataType";
    String EXTDATA = "extData";
    String BALANCE = "balance";
    String SERVERID = "serverId";
    String SERVERNAME = "serverName";
    String ROLEID = "roleId";
    String ROLENAME = "roleName";
    String VIPLEVEL = "vipLevel";
    String ROLELEVEL = "roleLevel";


    /**
     * STATE_REPORT_* codes are strings, not ints. Non-negative codes name a channel and negative
     * codes name a special mode. STATE_REPORT_COUNT is deprecated and should not be used in new
     * code.
     */
    @Deprecated
    String STATE_REPORT_COUNT = "0";

    /**
     * These channel codes do not follow the REPORTER_* numbering. GDT is 1 here but 6 there, and
     * JRTT is 2 here but 1 there, so never convert one scheme into the other.
     */
    String STATE_REPORT_GDT = "1";

    String STATE_REPORT_JRTT = "2";

    String STATE_REPORT_KS = "3";

    String STATE_REPORT_NONE = "-1"; // 不走模拟上报

    String STATE_REPORT_FIRST_DAY = "-2"; // 首日仅上报激活注册数据

    String STATE_REPORT_HALF_648_NOT_REPORT = "-3"; // 首日 648 及以下性价比档充值不上报


    /**
     * 查看活动事件
     */
    String DATE_EVENT_TYPE_VIEW_ACTIVITY = "view_activity";

    /**
     * 查看商城事件
     */
    String DATE_EVENT_TYPE_VIEW_MALL = "view_mall";

    /**
     * 引导完成
     */
    String DATE_EVENT_TYPE_TUTORIAL_FINISH = "tutorial_finish";


    /**
     * 最大重试次数
     */
    int MAX_RETRY_COUNT = 3;

    /**
     * 媒体支付数据上报地址
     */
    String URL_MEDIA_PAY_DATA_REPORT = "https://media-report.example/api/v1/callback/pay-rule/compute";


    /**
     * 三方数据上报初始化
     *
     * @param context
     * @param params         初始化参数
     * @param reportCallback 数据上报初始化回调
     */
    void init(Context context, HashMap<String, String> params, IDataReportCallback reportCallback);

    /**
     * 是否需要 app key
     */
    boolean isNeedAppKey();

    /**
     * 是否需要 app name
     */
    boolean isNeedAppName();

    /**
     * 是否需要 referrer
     */
    boolean isNeedReferer();

    /**
     * 设置唯一用户 ID
     * @param userId
     */
    void setUniqueUid(String userId);

    /**
     * 设置 OAID
     * @param oaid
     */
    void setOAID(String oaid);

    /**
     * 上报注册信息
     *
     * @param accountType 注册账号类型:游客/普通账号/手机号
     */
    void reportRegEvent(int accountType);

    /**
     * 上报登陆信息
     *
     * @param account 登陆账号
     */
    void reportLoginEvent(String account);

    /**
     * 上报进入游戏信息
     *
     * @param data 进入游戏数据
     */
    void reportEnterGameEvent(Bundle data);

    /**
     * 上报创建角色信息
     *
     * @param data 角色数据
     */
    void reportRoleCreateEvent(Bundle data);

    /**
     * 上报角色更新信息
     *
     * @param data 角色数据
     */
    void reportRoleUpdateEvent(Bundle data);

    /**
     * 上报登出游戏信息
     */
    void onExitApp();

    /**
     * 上报支付信息
     *
     * @param callbackMoney 回调金额
     * @param reportParams  上报参数
     */
    void reportPayEvent(float callbackMoney, HashMap<String, String> reportParams);

    /**
     * 上报自定义事件
     *
     * @param data 事件数据
     */
    void reportCustomEvent(Bundle data);

    /**
     * 注册第三方数据上报回调
     */
    void setReportListener(BaseDataReporter.OnReportListener listener);

    /**
     * 应用启动
     */
    void onLaunchApp();

    void onResume();

    void onPause();

    /**
     * Android 6.0权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Deprecated
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 用户同意隐私协议
     */
    void agreePrivacy();
}
