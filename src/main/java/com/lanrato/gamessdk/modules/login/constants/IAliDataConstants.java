/*
 * Names for the encrypted number pre-fetch info: one metadata key, plus two storage keys for the
 * server's on flag and the stored info.
 */
package com.lanrato.gamessdk.modules.login.constants;

public interface IAliDataConstants {
    // 预取号加密信息
    String META_DATA_ENCRYPT_INFO = "SQH5SDK.aliEncryptInfo";
    // 服务端是否开启阿里云flag
    String KEY_SP_STATE = "key_ali_yun_state";
    // SP中预取号加密信息
    String KEY_SP_ENCRYPT_INFO = "key_ali_yun_encrypt_info";
}
