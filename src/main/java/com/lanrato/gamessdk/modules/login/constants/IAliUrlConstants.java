/*
 * Prefix of the default agreement page address; a template type value must be appended after the
 * trailing tpltype=.
 */
package com.lanrato.gamessdk.modules.login.constants;

public interface IAliUrlConstants {

    // 默认用户协议地址前缀
    String DEFAULT_AGREEMENT_URL_PREFIX = "https://agreement.example/sdk_agreement.html" +
            "?from=sdk" +
            "&closeflag=0" +
            "&tpltype=";

}
