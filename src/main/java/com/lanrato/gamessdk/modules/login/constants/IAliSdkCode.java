/*
 * Result code strings of the one-click login SDK, matching the code values that
 * ParserUtils.parseCode reads from its JSON replies. 600000 means a token was obtained and 600001
 * that the authorization page was shown. The other 6000xx values each name a failure in the page,
 * device, SIM, network, operator, timeout or custom UI checks, and 700000 a user cancel.
 * CODE_UNSUPPORTED shares "-1" with IAliLoginConstants.CODE_LOGIN_FAIL, so a code that could not
 * be parsed reads as unsupported.
 */
package com.lanrato.gamessdk.modules.login.constants;

/**
 * The values are not in numeric order, so check the whole list for a clash before adding one;
 * 700000 is also IAliAuthUiCode.CODE_CANCEL_AUTH_PAGE.
 */
public interface IAliSdkCode {

    // 用户点击登录按钮，唤起授权页面成功回调码
    String CODE_LOGIN_PAGE_SHOWN = "600001";
    // 用户点击登录按钮，显示授权页面失败错误码.唤起授权页面失败可能是由于运行环境的不安全.详细原因可以查看日志或者参考文档中常见问题进行问题排查
    String CODE_LOGIN_PAGE_FAILED = "600002";
    // 手机终端信息安全检测失败
    String CODE_CLIENT_INFO_CHECK_FAILED = "600017";
    // 手机信息获取失败。检测当前设备安全环境（参数），如果涉及的参数获取不到，则返回失败
    String CODE_OPERATOR_INFO_OBTAIN_FAILED = "600004";
    // 当前环境不适合进行免密操作
    // 1. 移动网络开关异常
    // 2. 不满足网络需求：卡检查异常的情况.注意如果没有收到sdk token的生成结果回调，则可以参考本错误码和与之对应的错误信息进行问题排查
    // 3. 运营商检测异常
    String CODE_PHONE_NOT_SAFE = "600005";
    // 无SIM卡
    String CODE_NO_SIM = "600007";
    // 移动网络开关关闭
    String CODE_MOBILE_NET_CLOSE = "600008";
    // 未知的运营商类型
    String CODE_OPERATOR_CANNOT_IDENTIFY = "600009";
    // 运营商变更
    String CODE_OPERATOR_CHANGED = "600021";
    // 未知异常
    String CODE_UNKNOWN_ERROR = "600010";
    // 获取token失败，即使用户点击同意认证协议，后续获取Token失败，对应的错误码
    String CODE_TOKEN_OBTAIN_FAILED = "600011";
    // 获取token成功
    String CODE_TOKEN_SUCCESS = "600000";
    // 预获取token失败
    String CODE_PRE_OBTAIN_TOKEN_FAILED = "600012";
    // 当前运营商不支持,或者判断时的超时引起的失败
    String CODE_OPERATOR_UNAVAILABLE = "600013";
    // 运营商调取次数达到上限，检测当前设备安全环境，如果获取不到设备号则返回失败
    String CODE_OPERATOR_MAX_CALL = "600014";
    // 用来检测外层接口执行时间的检测器超时，可用于大多数接口超时的监控，但不包含登录页面唤起成功之后返回token的接口。
    String CODE_INTERFACE_TIMEOUT = "600015";
    // 自定义UI设置失败，常见于在设置布局之前前执行获取Token，以及加载时获取了上下文导致失败等情况。
    String CODE_CUSTOM_UI_LOAD_ERROR = "600023";
    // 控制参数检查失败，获取Token的所需运营商的相关信息检查异常
    String CODE_CLIENT_CHECK_PARAMS_ERROR = "600025";
    // 设备不支持认证，环境检测失败
    String CODE_CLIENT_ENV_SUPPORT_IDENTIFY = "600024";
    // 不允许唤起授权页面方式获取Token
    String CODE_NOT_ALLOW_CALL_ACCELERATE = "600026";
    // 用户取消登录
    String CODE_USER_CANCEL_LOGIN = "700000";
    // 未识别错误码
    String CODE_UNSUPPORTED = "-1";
}
