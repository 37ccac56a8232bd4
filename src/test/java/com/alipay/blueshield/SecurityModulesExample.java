/*
 * Runnable example under Robolectric. It initializes the signature, engine and colour modules on
 * the test Application, signs one request, creates and destroys an engine from the otpTA.bin
 * asset, and prints a colour label. Each input comes from a system property with a built-in
 * default, so it also runs with no -D flags. It asserts nothing and writes its results to stdout.
 */
package com.alipay.blueshield;

import android.content.Context;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Initializes the three security modules and prints a signature, an engine name and a colour
 * label. Inputs (system properties): shield.appKey, shield.data, shield.type (0, 1 or 4),
 * shield.api, shield.token, shield.code.
 * Run: mvn -q test -Dtest=SecurityModulesExample -Dshield.data='a=1&b=2'
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityModulesExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ITrustedSignatureModule signature = new TrustedSignatureModule();
        ITrustedEngineModule engines = new TrustedEngineModule();
        IDeviceColorModule colour = new DeviceColorModule();
        signature.initialize(context);
        engines.initialize(context);
        // The three initialize results are not checked, so a failed init shows up only in the
        // printed values or as an exception later.
        colour.initialize(context);

        HashMap<String, Object> request = new HashMap<>();
        // shield.type and shield.code must parse as ints; anything else throws
        // NumberFormatException and ends the run.
        request.put("signType", Integer.parseInt(System.getProperty("shield.type", "1")));
        request.put("appKey", System.getProperty("shield.appKey", "demo-app"));
        request.put("signData", System.getProperty("shield.data", "user=demo&ts=1"));
        request.put("api", System.getProperty("shield.api", "user.info.get"));
        request.put("authCode", "");
        HashMap<String, String> signed = signature.getSign(request);
        // The error header is printed beside the sign, so a failed sign shows its code instead of
        // throwing.
        System.out.println("signature: " + signed.get("x-djy-sign") + " (error "
                + signed.get("x-djy-error") + ")");

        ITrustedEngine engine = engines.createEngine(context, "otpTA.bin", "demo");
        // The name is read before destroy, because a destroyed engine answers null for
        // getSteeName.
        System.out.println("engine: " + engine.getSteeName());
        System.out.println("engine destroyed: " + engines.destroyEngine(engine));

        int code = Integer.parseInt(System.getProperty("shield.code", "1"));
        System.out.println("colour label: "
                + colour.getColorLabel(code, System.getProperty("shield.token", "demo-token")));
    }
}
