// Stand-in for the native security engine's bridge (see the class comment); not the real engine.
package com.alipay.edge.impl;

import com.alipay.edge.face.EdgeException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the native security engine's bridge (a device part), not the real engine. Each
 * event id the blueshield modules use is answered by computing from its arguments with JDK
 * digests and HMAC; the engine keeps the created instance names, the colour code and the colour
 * label handed to it. An unknown id throws.
 */
public final class EdgeNativeImplBridge {

    /** Event ids of the colour code and label updates (sent by the security SDK, modules.x.z0). */
    public static final int UPDATE_COLOR_CODE = 1001;
    public static final int UPDATE_COLOR_LABEL = 1002;

    /** Error codes of this engine. */
    static final int ERR_UNKNOWN_EVENT = 1;
    static final int ERR_BAD_ARGUMENT = 2;
    static final int ERR_NO_INSTANCE = 3;
    static final int ERR_HEAP = 12;
    static final int ERR_NO_TEE = 13;

    private static final Set<String> instances = ConcurrentHashMap.newKeySet();
    private static volatile String colorCode = "";
    private static volatile String colorLabel = "";
    private static volatile boolean teePresent = true;

    private EdgeNativeImplBridge() {
    }

    /**
     * Models a device with (true, the default) or without a trusted execution environment; only a
     * test's own call changes it. Without one, the trusted engine init answers 13.
     */
    public static void setTrustedEnvironment(boolean present) {
        teePresent = present;
    }

    public static Object scpInvokeEvent(int id, Object... args) throws EdgeException {
        switch (id) {
            case 738741377: // trusted engine init
                return teePresent ? 0 : ERR_NO_TEE;
            case 2094307553: { // create instance (name, image, max heap)
                byte[] image = (byte[]) args[1];
                if (image.length == 0 || (Integer) args[2] < image.length) {
                    return ERR_HEAP;
                }
                return instances.add((String) args[0]) ? 0 : ERR_BAD_ARGUMENT;
            }
            case 985439871: // destroy instance (name)
                if (!instances.remove((String) args[0])) {
                    throw new EdgeException(ERR_NO_INSTANCE, "no instance " + args[0]);
                }
                return 0;
            case -2024760659: // trusted sign init
                return 0;
            case 719963126: // security guard sign (type, appKey, authCode, data)
                return guardSign((Integer) args[0], (String) args[1], (String) args[2],
                        (byte[]) args[3]);
            case -1278760675: // trusted sign (type, env, api, appKey, authCode, data)
                return trustedSign((Integer) args[0], (Integer) args[1], (String) args[2],
                        (String) args[3], (String) args[4], (byte[]) args[5]);
            case 402313584: { // colour info of a code: "" for code 0
                int code = checkCode(args[0]);
                return code == 0 ? "" : hex(digest("SHA-256", "info:" + code + ":" + colorCode), 16);
            }
            case -385037678: { // colour info (code, namespace, caller, token bytes, mode)
                int code = checkCode(args[0]);
                String data = code + "|" + args[1] + "|" + args[2] + "|"
                        + new String((byte[]) args[3], StandardCharsets.UTF_8) + "|" + args[4];
                return hex(hmac("HmacSHA256", "color:" + colorCode, data.getBytes(StandardCharsets.UTF_8)), 32);
            }
            case -1265978226: { // colour label (code, token, caller)
                int code = checkCode(args[0]);
                String mark = hex(digest("SHA-256", code + "|" + args[1] + "|" + args[2] + "|" + colorCode), 8);
                return colorLabel.isEmpty() ? mark : colorLabel + ":" + mark;
            }
            case UPDATE_COLOR_CODE: { // (code text, ttl): a decimal code is kept
                String code = (String) args[0];
                if (!code.matches("[0-9]{1,18}")) {
                    return ERR_BAD_ARGUMENT;
                }
                colorCode = code;
                return 0;
            }
            case UPDATE_COLOR_LABEL: // (label, ttl)
                colorLabel = (String) args[0];
                return 0;
            default:
                throw new EdgeException(ERR_UNKNOWN_EVENT, "unknown event " + id);
        }
    }

    private static int checkCode(Object arg) throws EdgeException {
        int code = (Integer) arg;
        if (code < 0) {
            throw new EdgeException(ERR_BAD_ARGUMENT, "bad colour code " + code);
        }
        return code;
    }

    /** Type 0 signs with HMAC-SHA1, type 1 with HMAC-SHA256; nothing to sign answers "". */
    private static String guardSign(int type, String appKey, String authCode, byte[] data) {
        if (data.length == 0) {
            return "";
        }
        return hex(hmac(type == 0 ? "HmacSHA1" : "HmacSHA256", appKey + "&" + authCode, data), 64);
    }

    /**
     * JSON with x-djy-sign, x-djy-color and x-djy-ca (or x-djy-ca-error without an auth code);
     * nothing to sign answers "".
     */
    private static String trustedSign(int type, int env, String api, String appKey,
                                      String authCode, byte[] data) {
        if (data.length == 0) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            String head = type + "|" + env + "|" + api + "|";
            byte[] signed = concat(head.getBytes(StandardCharsets.UTF_8), data);
            json.put("x-djy-sign", hex(hmac("HmacSHA256", appKey + "&" + authCode, signed), 64));
            json.put("x-djy-color", hex(digest("SHA-256", appKey + "|" + colorCode + "|" + colorLabel), 16));
            if (authCode.isEmpty()) {
                json.put("x-djy-ca-error", "no auth code");
            } else {
                json.put("x-djy-ca", hex(digest("SHA-1", authCode + "|" + api), 40));
            }
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hmac(String algorithm, String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b));
        }
        return sb.substring(0, Math.min(length, sb.length()));
    }
}
