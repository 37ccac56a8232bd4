/*
 * Failure and switch result codes, the "1" value that means the server flag is on, and pre-fetch
 * and login timeouts, both 3000; CODE_LOGIN_FAIL "-1" is also the fallback of
 * ParserUtils.parseCode.
 */
package com.lanrato.gamessdk.modules.login.constants;

public interface IAliLoginConstants {
    // 获取电话号码失败。
    // 这里无论阿里云SDK返回的客户端失败还是SDK自定义的失败都传这个值
    String CODE_GET_NUMBER_FAILURE = "20001";
    // 切换登录
    String CODE_LOGIN_SWITCH = "20002";
    // 阿里云sdk内部失败
    String CODE_LOGIN_FAIL = "-1";
    // 拿阿里云手机号登录flag开启
    String STATE_ON = "1";
    // 预取号超时时间
    int TIMEOUT_PRE_LOGIN = 3000;
    // 请求登录超时时间
    int TIMEOUT_LOGIN = 3000;
}
