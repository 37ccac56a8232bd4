/*
 * Receives the back, WeChat and other-login clicks from the authorization page's custom views.
 */
package com.lanrato.gamessdk.modules.login.callback;

public interface IAliAuthUiCallback {

    void onClickBackButton();

    void onClickWechatLogin();

    void onClickOtherLoginWay();
}
