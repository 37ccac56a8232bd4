/*
 * Robolectric tests for TrustedSignatureModule.getSign. It takes a request map (signType, appKey,
 * signData, and for type 4 also api and authCode) and returns string headers: x-djy-sign,
 * x-djy-error, x-djy-color, x-djy-ca and x-sg-switch. Two global switches,
 * edge_security_guard_sign_switch and edge_security_guard_color_switch, shape the result. The
 * tests call initialize after setting a switch, and resetSwitches clears both after every test.
 * Error cases are checked through x-djy-error and the newest a0.events entry.
 */
package com.alipay.blueshield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.x.a0;
import com.alipay.alipaysecuritysdk.modules.x.b0;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrustedSignatureModuleTest {

    private static final String SIGN_SWITCH = "edge_security_guard_sign_switch";
    private static final String COLOR_SWITCH = "edge_security_guard_color_switch";

    private final Context context = RuntimeEnvironment.getApplication();
    private final TrustedSignatureModule module = new TrustedSignatureModule();

    @After
    public void resetSwitches() {
        GlobalConfig.setGlobalSwitch(SIGN_SWITCH, null);
        GlobalConfig.setGlobalSwitch(COLOR_SWITCH, null);
    }

    /**
     * signType is an Object, so a test can pass the String "0" as well as ints. api and authCode
     * are left for the type 4 tests to add.
     */
    private static HashMap<String, Object> request(Object signType, String data) {
        HashMap<String, Object> request = new HashMap<>();
        request.put("signType", signType);
        request.put("appKey", "app-1");
        request.put("signData", data);
        return request;
    }

    private String error(HashMap<String, Object> request) {
        return module.getSign(request).get("x-djy-error");
    }

    @Test
    public void type0And1SignAndAddColourOnlyWhenColourSwitchIsOpen() throws Exception {
        module.initialize(context);
        HashMap<String, String> type0 = module.getSign(request(0, "a=1"));
        assertEquals("0", type0.get("x-djy-error"));
        assertFalse(type0.containsKey("x-djy-color"));
        // Type 1 gives a different sign than type 0 for the same data, and a different sign again
        // for other data.
        String type1Sign = module.getSign(request(1, "a=1")).get("x-djy-sign");
        assertNotEquals(type0.get("x-djy-sign"), type1Sign);
        assertNotEquals(type1Sign, module.getSign(request(1, "a=2")).get("x-djy-sign"));

        // The colour switch is set and then initialize runs again. After that, type 0 keeps the
        // same sign but gains x-djy-color: JSON whose x field equals the colour label for code 0
        // and b0.b().c.
        GlobalConfig.setGlobalSwitch(COLOR_SWITCH, "1");
        module.initialize(context);
        HashMap<String, String> coloured = module.getSign(request(0, "a=1"));
        assertEquals(type0.get("x-djy-sign"), coloured.get("x-djy-sign"));
        String label = new DeviceColorModule().getColorLabel(0, b0.b().c, null, null);
        assertEquals(label, new JSONObject(coloured.get("x-djy-color")).getString("x"));
    }

    @Test
    public void type4ReturnsTrustedSignColourAndCa() {
        HashMap<String, Object> request = request(4, "body");
        request.put("api", "user.get");
        request.put("authCode", "auth-9");
        HashMap<String, String> signed = module.getSign(request);
        assertEquals("0", signed.get("x-djy-error"));
        // Type 4 gives fixed lengths: 64 characters of sign, 16 of colour and 40 of CA.
        assertEquals(64, signed.get("x-djy-sign").length());
        assertEquals(16, signed.get("x-djy-color").length());
        assertEquals(40, signed.get("x-djy-ca").length());
        // Adding env changes the sign for the same body and api.
        request.put("env", 1);
        assertNotEquals(signed.get("x-djy-sign"), module.getSign(request).get("x-djy-sign"));

        // Without an auth code the engine answers a CA error: reported, the sign still succeeds.
        request.remove("authCode");
        HashMap<String, String> noCa = module.getSign(request);
        assertEquals("0", noCa.get("x-djy-error"));
        assertEquals("", noCa.get("x-djy-ca"));
        a0.Event caError = a0.events.get(a0.events.size() - 1);
        // The CA error is the newest event, with the api as its action and code 6001.
        assertEquals("11 user.get no auth code 6001",
                caError.id + " " + caError.action + " " + caError.extra + " " + caError.params.get("code"));
    }

    @Test
    public void errorsGive401For402And403AndAreSampled() {
        // A null request, a missing appKey, a String signType and type 4 without api each give
        // 401. The unknown type 7 gives 402.
        assertEquals("401", error(null));
        HashMap<String, Object> noAppKey = request(0, "d");
        noAppKey.remove("appKey");
        assertEquals("401", error(noAppKey));
        assertEquals("401", error(request("0", "d")));
        assertEquals("401", error(request(4, "d")));
        assertEquals("402", error(request(7, "d")));
        // An empty body makes the engine answer "", which is no JSON.
        HashMap<String, Object> nothingToSign = request(4, "");
        nothingToSign.put("api", "user.get");
        assertEquals("403", error(nothingToSign));
        // The 403 is also sampled as an event with id TrustedSignatureModule and action getSign.
        a0.Event sample = a0.events.get(a0.events.size() - 1);
        assertEquals("TrustedSignatureModule getSign 403", sample.id + " " + sample.action
                + " " + sample.params.get("error"));
    }

    @Test
    public void sgSwitchFollowsSignSwiOrTheConfiguredSwitch() {
        // With the sign switch "1", x-sg-switch is "1", but a signSwi in the request takes
        // priority ("5"). A non-numeric switch such as "on" reads as "0", and a null request still
        // returns the header, as "-1".
        GlobalConfig.setGlobalSwitch(SIGN_SWITCH, "1");
        module.initialize(context);
        assertEquals("1", module.getSign(request(0, "d")).get("x-sg-switch"));
        HashMap<String, Object> withSwi = request(0, "d");
        withSwi.put("signSwi", 5);
        assertEquals("5", module.getSign(withSwi).get("x-sg-switch"));
        GlobalConfig.setGlobalSwitch(SIGN_SWITCH, "on");
        module.initialize(context);
        assertEquals("0", module.getSign(request(0, "d")).get("x-sg-switch"));
        assertEquals("-1", module.getSign(null).get("x-sg-switch"));
    }
}
