package com.alipay.alipaysecuritysdk.modules.x;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the security SDK's shared thread pool, not the real SDK: a cached pool of daemon
 * threads.
 */
public final class r0 {

    private static final r0 instance = new r0();

    /** The pool tasks run on. */
    public final ThreadPoolExecutor b = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "sec-sdk-pool");
                thread.setDaemon(true);
                return thread;
            });

    private r0() {
    }

    public static r0 a() {
        return instance;
    }
}
