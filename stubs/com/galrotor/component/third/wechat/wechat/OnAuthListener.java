/*
 * Stand-in for the WeChat sign-in component's result listener: not the real SDK.
 */
package com.galrotor.component.third.wechat.wechat;

public interface OnAuthListener {

    void onSuccess(String code);

    void onCancel();

    void onFailure(int code);
}
