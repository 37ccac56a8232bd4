/*
 * Stand-in for the H5 SDK's account server (the SDK maker's sign-in backend): not the real
 * service. A small HTTP server on loopback that LoginManager reaches through the manifest setting
 * SQH5SDK.serverUrl. POST /login/aliyun {"token"}, /login/wechat {"code"} issue a new account for a
 * non-empty credential; /login/auto {"token"} accepts a token it issued. Answers are
 * {"code":0,"msg":"ok","data":{"uid","token","login_account"}} or {"code":n,"msg":...}.
 * Run standalone: main [port] (default 18080); tests start it on port 0.
 */
package com.lanrato.h5gamessdk.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountServerStub {

    /** Refusal codes of this stand-in. */
    public static final int CODE_MISSING_CREDENTIAL = 40001;
    public static final int CODE_TOKEN_INVALID = 40101;
    public static final int CODE_NOT_FOUND = 40400;

    private final HttpServer server;
    /** Issued token -> account. */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(10001);
    private int nextRefusalCode;
    private String nextRefusalMsg;

    private AccountServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on loopback; port 0 picks a free port. */
    public static AccountServerStub start(int port) throws IOException {
        AccountServerStub stub = new AccountServerStub(port);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next login request of any kind is refused with this code and msg. */
    public synchronized void refuseNext(int code, String msg) {
        nextRefusalCode = code;
        nextRefusalMsg = msg;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AccountServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Account server stand-in on " + stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject body = null;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            body = JSON.parseObject(buf.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // an unreadable body counts as an empty one
        }
        if (body == null) {
            body = new JSONObject();
        }
        JSONObject answer = answer(path, body);
        System.out.println("account server: " + exchange.getRequestMethod() + " " + path + " -> " + answer.get("code"));
        byte[] out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JSONObject answer(String path, JSONObject body) {
        if (nextRefusalCode != 0) {
            JSONObject refusal = refusal(nextRefusalCode, nextRefusalMsg);
            nextRefusalCode = 0;
            nextRefusalMsg = null;
            return refusal;
        }
        switch (path) {
            case "/login/aliyun":
                return issue("aliyun_", body.getString("token"));
            case "/login/wechat":
                return issue("wechat_", body.getString("code"));
            case "/login/auto":
                JSONObject account = accounts.get(String.valueOf(body.getString("token")));
                return account != null ? success(account) : refusal(CODE_TOKEN_INVALID, "login token invalid");
            default:
                return refusal(CODE_NOT_FOUND, "no such service: " + path);
        }
    }

    private JSONObject issue(String accountPrefix, String credential) {
        if (credential == null || credential.isEmpty()) {
            return refusal(CODE_MISSING_CREDENTIAL, "missing credential");
        }
        int uid = nextUid.getAndIncrement();
        JSONObject account = new JSONObject();
        account.put("uid", String.valueOf(uid));
        account.put("token", UUID.randomUUID().toString());
        account.put("login_account", accountPrefix + uid);
        accounts.put(account.getString("token"), account);
        return success(account);
    }

    private static JSONObject success(JSONObject account) {
        JSONObject answer = new JSONObject();
        answer.put("code", 0);
        answer.put("msg", "ok");
        answer.put("data", account);
        return answer;
    }

    private static JSONObject refusal(int code, String msg) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg == null ? "" : msg);
        return answer;
    }
}
