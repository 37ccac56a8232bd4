/*
 * Stand-in for the WeChat sign-in component's authorization request: not the real SDK. The
 * callers pass it with its defaults only, so it carries nothing.
 */
package com.galrotor.component.third.wechat.wechat.request;

public class AuthRequest {
}
