/*
 * Loads an engine image from the app's assets and registers it on the native side under a random
 * "stee_" name, returning a TrustedEngine that carries that name, and destroys such engines by
 * name. initialize runs a native init once per instance and caches its result in code.
 * createEngine refuses with error 14 whenever that cached code is nonzero; before initialize runs,
 * code is 0 and creation is not blocked. Each create, destroy and init passes its elapsed
 * milliseconds and result code to h_2.a, and any nonzero createEngine result becomes a
 * TrustedException.
 */
package com.alipay.blueshield;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.alipaysecuritysdk.modules.x.h_2;
import com.alipay.edge.face.EdgeException;
import com.alipay.edge.impl.EdgeNativeImplBridge;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.UUID;

public class TrustedEngineModule implements ITrustedEngineModule {

    /**
     * 1,048,576, the maxHeapSize the three-argument createEngine passes on.
     */
    private static final int        DEFAULT_HEAP = 1 * 1024 * 1024;

    private static final Object     LOCK         = new Object();

    private static final boolean    DEBUG        = false;

    /**
     * Set once initialize has run, whether or not the native init succeeded.
     */
    private boolean                 isInit;

    /**
     * Result of the first initialize; 0 is the only value that lets createEngine go past its first
     * check.
     */
    private int                     code;

    public TrustedEngineModule() {
        isInit = false;
        code = 0;
    }

    @Override
    public ITrustedEngine createEngine(Context context, String enginePath, String id)
                                                                                          throws TrustedException {
        return createEngine(context, enginePath, id, DEFAULT_HEAP);
    }

    @Override
    public ITrustedEngine createEngine(Context context, String enginePath, String id,
                                       int maxHeapSize) throws TrustedException {
        int res = 0;
        TrustedEngine engine = null;
        long timer = System.currentTimeMillis();
        // Example: an init that failed with code 5 stored 5, so every later createEngine reports
        // and throws 14 without opening the asset.
        if (code != 0) {
            res = 14;
        } else {

            //TODO: need to optimize here, add cache
            byte[] datas = null;
            byte[] buffer = new byte[1024];
            InputStream inStream = null;
            ByteArrayOutputStream outStream = null;
            try {
                // DEBUG is a constant false, so the asset at enginePath is read; only a debug build
                // reads the fixed asset "otpTA.bin".
                if (DEBUG) {
                    //TODO: 这里缺少InputStream的缓存，每次都会从Apk里解压出来
                    inStream = context.getAssets().open("otpTA.bin");
                } else {
                    inStream = context.getAssets().open(enginePath);
                }
                outStream = new ByteArrayOutputStream();

                int len = -1;
                // Copies the asset in 1024-byte chunks until read returns -1, so the whole file is
                // held in memory.
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }
                outStream.flush();
                datas = outStream.toByteArray();
            } catch (Throwable t) {

            } finally {
                // Runs on every path; a failure while opening or reading has already left datas
                // null, since toByteArray is the last step of the try.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                    }
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                    }
                }
            }
            
            //Read the TA Data error
            if (datas == null) {
                // Error 16 means the asset could not be read, and no native call is made.
                res = 16;
            } else {
                // A fresh random UUID gives each engine its own native name: "stee_" followed by
                // 36 characters.
                String name = "stee_"
                              + UUID.randomUUID().toString();

                try {
                    res = (Integer)EdgeNativeImplBridge.scpInvokeEvent(2094307553, name, datas,
                            maxHeapSize);
                    // The engine object is built only when the native create returns 0; a nonzero
                    // return or an EdgeException code stays in res.
                    if (res == 0) {
                        engine = new TrustedEngine(name);
                    }
                } catch (EdgeException e) {
                    res = e.getErrorCode();
                }
            }
        }
        long costTime = System.currentTimeMillis() - timer;

        //EDGE打点统计
        HashMap<String, String> bizParam = new HashMap<String, String>();
        bizParam.put("stee_use_time", String.valueOf(costTime));
        bizParam.put("stee_rtv", String.valueOf(res));
        // Every outcome, including 14 and 16, is reported before the method returns or throws.
        h_2.a("stee", "generic_create_inst",
                bizParam);



        if (res == 0) {
            return engine;
        }

        // Thrown with the same code that was just reported.
        throw new TrustedException(res, "Create stee instance failed!");
    }

    @Override
    public boolean destroyEngine(ITrustedEngine engine) throws TrustedException {
        long time = System.currentTimeMillis();
        long costTime;
        int res = 0;

        // Null engines and other ITrustedEngine types are ignored and give false, as does an empty
        // name, which returns before either release step runs. The Java-side release happens
        // before the native destroy, and true means the native destroy succeeded.
        if (engine != null && engine instanceof TrustedEngine) {
            TrustedEngine teEngine = (TrustedEngine)engine;
            String name = teEngine.getSteeName();
            if (TextUtils.isEmpty(name)) {
                return false;
            }

            teEngine.release();

            try {
                res = (Integer)EdgeNativeImplBridge.scpInvokeEvent(985439871, name);
            } catch (EdgeException e) {
                e.printStackTrace();
                res = e.getErrorCode();
            } finally {
                // In finally, so the report goes out whether the native destroy returned or threw;
                // res then holds the native result or the error code.
                costTime = System.currentTimeMillis() - time;
                HashMap<String, String> bizParam = new HashMap<String, String>();
                bizParam.put("stee_use_time", String.valueOf(costTime));
                bizParam.put("stee_rtv", String.valueOf(res));
                h_2.a("stee",
                        "generic_destory", bizParam);
            }
            return res == 0;
        }


        return false;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int initialize(Context context) {

        int res = 0;
        // Later calls return the cached code without repeating the native init, even if the first
        // attempt failed.
        if (isInit) {
            return code;
        }

        long time = System.currentTimeMillis();
        try {
            res = (Integer)EdgeNativeImplBridge.scpInvokeEvent(738741377);
        } catch (EdgeException e) {
           e.printStackTrace();
           res = e.getErrorCode();
        } finally {
            long costTime = System.currentTimeMillis() - time;
            HashMap<String, String> bizParam = new HashMap<String, String>();
            bizParam.put("stee_use_time", String.valueOf(costTime));
            bizParam.put("stee_rtv", String.valueOf(res));
            h_2.a("stee",
                    "generic_init", bizParam);
        }

        // Stored after the report, so a failed init leaves a nonzero code that blocks createEngine
        // for the life of this instance.
        code = res;

        isInit = true;

        return code;
    }

    @Override
    public int finitialize() {
        return 0;
    }
}
