/*
 * String codes for authorization page click events; the cancel code 700000 is the same value as
 * IAliSdkCode.CODE_USER_CANCEL_LOGIN.
 */
package com.lanrato.gamessdk.modules.login.constants;

public interface IAliAuthUiCode {
    // 点击登录
    String CODE_CLICK_LOGIN = "700002";
    // 点击"取消"按钮
    String CODE_CANCEL_AUTH_PAGE = "700000";
    // 点击"同意协议并一键登录"接受协议
    String CODE_CLICK_SECOND_PAGE_CONFIRM = "700008";
    // 点击"取消"按钮
    String CODE_CLICK_SECOND_PAGE_CANCEL = "700009";
}
