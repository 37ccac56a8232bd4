package com.lanrato.gamessdk.modules.analysis.reporter;

/**
 * 各个第三方上报数据 sdk 初始化完成回调
 * 配合 {@link IDataReporter} 使用
 *
 */
public interface IDataReportCallback {

    /**
     * 注册上报完成
     * @param success 是否成功
     */
    void onRegister(boolean success);

    /**
     * 支付上报完成
     * @param success 是否成功
     */
    void onPay(boolean success);

    /**
     * 激活完成，初始化 sdk 回调
     * @param success 是否成功
     */
    void onActivate(boolean success);

    /**
     * uniqueUid 设置完成回调
     * @param success 是否成功
     */
    void onSetUniqueUid(boolean success);

}
