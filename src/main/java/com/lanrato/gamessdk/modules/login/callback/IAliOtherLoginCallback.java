/*
 * Lets the caller leave one-click login for WeChat or another login way.
 */
package com.lanrato.gamessdk.modules.login.callback;

public interface IAliOtherLoginCallback {

    void onWechatLogin();

    void onOtherLogin();
}
