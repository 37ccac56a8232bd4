/*
 * Stand-in for the WeChat sign-in component (the WeChat app's OAuth hand-off): not the real SDK.
 * auth() signs in at once and answers with an authorization code it makes; the account server
 * stand-in accepts any non-empty code.
 */
package com.galrotor.component.third.wechat.wechat;

import android.app.Activity;

import com.galrotor.component.third.wechat.wechat.request.AuthRequest;

import java.util.UUID;

public class Wechat {

    public static void auth(Activity activity, AuthRequest request, OnAuthListener listener) {
        listener.onSuccess("wx_" + UUID.randomUUID().toString().replace("-", ""));
    }
}
