/*
 * Each constant is a fixed event string of the form ali_yun_<step>_<outcome>, which can be handed
 * to AppQualityManager.report.
 */
package com.lanrato.h5gamessdk.manager;

/**
 * Names of the quality events the SDK reports about its Aliyun one-key login.
 */
public interface AppQualityEvent {

    String ALI_YUN_ACCELERATE_LOGIN_FAILED = "ali_yun_accelerate_login_failed";
    String ALI_YUN_ACCELERATE_LOGIN_START = "ali_yun_accelerate_login_start";
    String ALI_YUN_ACCELERATE_LOGIN_SUCCESS = "ali_yun_accelerate_login_success";
    /**
     * Init events: the call, its start, config fetched from the network, and the success or
     * failure outcome.
     */
    String ALI_YUN_INIT_CALL = "ali_yun_init_call";
    String ALI_YUN_INIT_CONFIG_FROM_NET = "ali_yun_init_config_from_net";
    String ALI_YUN_INIT_FAILED = "ali_yun_init_failed";
    String ALI_YUN_INIT_START = "ali_yun_init_start";
    String ALI_YUN_INIT_SUCCESS = "ali_yun_init_success";
    /**
     * Events for opening the one-key login page, then whether a login token came back from it.
     */
    String ALI_YUN_LAUNCH_LOGIN_PAGE_CALL = "ali_yun_launch_login_page_call";
    String ALI_YUN_LAUNCH_LOGIN_PAGE_FAILED = "ali_yun_launch_login_page_failed";
    String ALI_YUN_LAUNCH_LOGIN_PAGE_START = "ali_yun_launch_login_page_start";
    String ALI_YUN_LAUNCH_LOGIN_PAGE_SUCCESS = "ali_yun_launch_login_page_success";
    String ALI_YUN_LAUNCH_LOGIN_TOKEN_FAILED = "ali_yun_launch_login_token_failed";
    String ALI_YUN_LAUNCH_LOGIN_TOKEN_SUCCESS = "ali_yun_launch_login_token_success";
    /**
     * User choices on the page: cancel, or switch to another login way or to WeChat.
     */
    String ALI_YUN_LOGIN_CANCEL = "ali_yun_login_cancel";
    String ALI_YUN_LOGIN_CLICK_OTHER = "ali_yun_login_click_other";
    String ALI_YUN_LOGIN_CLICK_WECHAT = "ali_yun_login_click_wechat";
    /**
     * Whether the account server accepted the login, then whether a login token was obtained.
     */
    String ALI_YUN_LOGIN_SERVER_FAILED = "ali_yun_login_server_failed";
    String ALI_YUN_LOGIN_SERVER_SUCCESS = "ali_yun_login_server_success";
    String ALI_YUN_LOGIN_TOKEN_OBTAIN_FAILED = "ali_yun_login_token_obtain_failed";
    String ALI_YUN_LOGIN_TOKEN_OBTAIN_SUCCESS = "ali_yun_login_token_obtain_success";
}
