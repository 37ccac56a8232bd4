package com.lanrato.gamessdk.modules.login.constants;

/**
 * Y offsets grow in page order: number field 35, slogan 60, login button 120, privacy 208. The
 * Other Login view (170) and the WeChat view (252) are set as top margins instead.
 */
public interface IAliUiConstants {
    // 标题栏视图 Id
    String VIEW_ID_TITLE_BAR = "ali_yun_title_bar";
    // 标题栏返回按钮视图 Id
    String VIEW_ID_BACK_BTN = "ali_yun_back_btn";
    // 用户协议下方其他登录方式视图 Id
    String VIEW_ID_OTHER_LOGIN = "ali_yun_other_login_view";
    // 用户协议下方微信登录视图 Id
    String VIEW_ID_WECHAT = "ali_yun_wechat_view";
    // 号码栏Y轴偏移
    int UI_NUM_FIELD_OFFSET_Y = 35;
    // slogan Y轴偏移
    int UI_SLOGAN_OFFSET_Y = 60;
    // 登录按钮Y轴偏移
    int UI_LOGIN_BTN_OFFSET_Y = 120;
    // 隐私协议Y轴偏移
    int UI_PRIVACY_OFFSET_Y = 208;
    // "其他登录"View顶部边距
    int UI_OTHER_LOGIN_MARGIN_TOP = 170;
    // 微信登录View顶部边距
    int UI_WECHAT_LAYOUT_MARGIN_TOP = 252;
}
