/*
 * Delivers the login result: a token on success, or a failure code and message.
 */
package com.lanrato.gamessdk.modules.login.callback;

public interface IAliLoginCallback {

    void onLoginSuccess(String token);

    void onLoginFailure(String code, String msg);
}
