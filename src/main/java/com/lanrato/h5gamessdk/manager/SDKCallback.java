package com.lanrato.h5gamessdk.manager;

/**
 * Result of an SDK request, always delivered on the main thread.
 */
public interface SDKCallback {

    void onFinished(String info);

    void onFailure(String msg);
}
