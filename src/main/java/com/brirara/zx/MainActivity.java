/*
 * Hosts the Unity player and bridges it to GameUSDK. The SDK wraps the activity's class loader,
 * resources, assets and activity launches, and every lifecycle callback is forwarded to it after
 * super. Command methods such as Init, Login, Logout and Pay each start one SDK call. They report
 * back through UnityPlayer.UnitySendMessage to the "YanquSdk" object, using a method name per
 * operation and a JSON body. In most replies, status is 1 for success and 0 for failure. onCreate
 * registers the switch-account and bind-account listeners right after handing the activity to the
 * SDK.
 */
package com.brirara.zx;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.usdk.GameUSDK;
import com.game.usdk.listener.GameUBindAccountListener;
import com.game.usdk.listener.GameUExitListener;
import com.game.usdk.listener.GameUGoPageListener;
import com.game.usdk.listener.GameUInitListener;
import com.game.usdk.listener.GameULoginListener;
import com.game.usdk.listener.GameULogoutListener;
import com.game.usdk.listener.GameUPayListener;
import com.game.usdk.listener.GameUSwitchAccountListener;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.model.GameUOrder;
import com.game.usdk.model.GameUser;
import com.game.usdk.plugin.share.ShareDemoActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Holds the current activity from onCreate until onDestroy, and is null outside that span.
     */
    private static MainActivity sInstance;

    @Override
    public ClassLoader getClassLoader() {
        // Hands the activity's own loader to the SDK, so callers asking this activity for a class
        // loader get the one the SDK returns.
        return GameUSDK.getInstance().getClassLoader(super.getClassLoader()) ;
    }

    @Override
    public Resources getResources(){
        // Same wrapping as getClassLoader, applied to resources.
        return GameUSDK.getInstance().getResources(super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        // Same wrapping as getClassLoader, applied to the asset manager.
        return GameUSDK.getInstance().getAssets(super.getAssets());
    }

    @Override
    public void startActivity(Intent intent){
        // The SDK gets the intent before super launches it; Share, Ad and OpenGXB all launch
        // through this override.
        GameUSDK.getInstance().beforeStartActivity(this,intent);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        // Same pre-launch hook as startActivity, for launches that expect a result.
        GameUSDK.getInstance().beforeStartActivity(this,intent);
        super.startActivityForResult(intent,requestCode);
    }


    /** 生命周期回调，转发给SDK */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        // Forwarded after super.onCreate so the activity is fully created when the SDK receives
        // it; the listeners below are registered only after this call.
        GameUSDK.getInstance().onCreate(this,savedInstanceState);

        // A successful account switch sends status 1 to SwitchAccountCallBack. logoutFail sends
        // nothing, so Unity hears nothing when the switch fails.
        GameUSDK.getInstance().setSwitchAccountListener(new GameUSwitchAccountListener() {
            @Override
            public void logoutSuccess() {
                JSONObject rsp = new JSONObject();
                rsp.put("status", 1);
                UnityPlayer.UnitySendMessage("YanquSdk", "SwitchAccountCallBack",rsp.toString());
            }

            @Override
            public void logoutFail(int i, String s) {

            }
        });

        trySetBindAccountListener();

    }

    private void trySetBindAccountListener() {
        // Catches Throwable, not just Exception, so that a missing method or class in the SDK (a
        // NoSuchMethodError or NoClassDefFoundError) only logs a warning instead of stopping
        // onCreate.
        try {
            GameUSDK.getInstance().setBindAccountListener(new GameUBindAccountListener() {
                @Override
                public void onShouldShowBindAccountEntry(boolean shouldShow) {
                    JSONObject rsp = new JSONObject();
                    // The flag is sent as the integer 1 or 0, not as a JSON boolean.
                    rsp.put("show", shouldShow ? 1 : 0);
                    UnityPlayer.UnitySendMessage("YanquSdk", "BindAccountCallBack", rsp.toString());
                }
            });
        } catch (Throwable t) {
            Log.w("ZhuixuSdk", "setBindAccountListener unavailable: " + t.getMessage());
        }
    }

    private static void sendUnityCallback(String message) {
        // Sends a caller-built message to the OnServiceCallback method of the same Unity object.
        UnityPlayer.UnitySendMessage("YanquSdk", "OnServiceCallback", message);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then the matching SDK method, so the SDK sees
        // the same order of events as the activity.
        GameUSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GameUSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameUSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameUSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GameUSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared before the SDK is told, so sInstance is already null while the SDK handles
        // onDestroy.
        sInstance = null;
        GameUSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GameUSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the SDK receives results of activities it started through this activity.
        GameUSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameUSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameUSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** SDK自定义方法，由Unity主动调用 */

    private void Init(){

        // A successful init sends status 1 to InitCallBack. A failed init only shows a Toast with
        // the code and message, so Unity gets no reply on failure.
        GameUSDK.getInstance().init(this,new GameUInitListener(){
            @Override
            public void initSuccess() {
                // 初始化成功，执行通知unity回调
                JSONObject rsp = new JSONObject();
                rsp.put("status",1);
                UnityPlayer.UnitySendMessage("YanquSdk","InitCallBack",rsp.toString());
            }

            @Override
            public void initFail(int code, String msg) {
                // 初始化失败，提示错误码和错误信息
                Toast.makeText(getApplicationContext(), "初始化失败，code: " + code + ", msg: " + msg, Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void Login(){
        // Both outcomes go to LoginCallBack. Success carries status 1 with the ids and token;
        // failure carries status 0 with code and errMsg.
        GameUSDK.getInstance().login(this,new GameULoginListener() {
            @Override
            public void loginSuccess(GameUser user) {

                // These three ids come from the SDK at callback time, not from the user object.
                String platformId   = GameUSDK.getInstance().getPlatformId();
                String childGameId  = GameUSDK.getInstance().getChildGameId();
                String clientId     = GameUSDK.getInstance().getClientId();
                String token        = user.getToken();
                String uid          = user.getUid();

                JSONObject rsp = new JSONObject();
                rsp.put("status",1);
                rsp.put("platformId",platformId);
                rsp.put("childGameId",childGameId);
                rsp.put("clientId",clientId);
                rsp.put("token",token);
                rsp.put("uid",uid);

                //登录成功通知unity，通知数据为登录返回的用户数据
                UnityPlayer.UnitySendMessage("YanquSdk","LoginCallBack",rsp.toString());

            }

            @Override
            public void loginFail(int code, String msg) {
                //登录失败，通知unity，通知数据为回调返回的code和 msg
                JSONObject rsp = new JSONObject();
                rsp.put("status",0);
                rsp.put("code",code);
                // The error text key is errMsg here, while Pay uses msg, so the Unity side must
                // read each reply with its own key.
                rsp.put("errMsg",msg);
                UnityPlayer.UnitySendMessage("YanquSdk","LoginCallBack",rsp.toString());
            }
        });
    }

    private void Logout() {
        GameUSDK.getInstance().logout(MainActivity.this, new GameULogoutListener() {
            @Override
            public void logoutSuccess() {
                //退出登录成功，通知unity
                JSONObject rsp = new JSONObject();
                rsp.put("status",1);
                UnityPlayer.UnitySendMessage("YanquSdk","LogoutCallBack",rsp.toString());
            }

            @Override
            public void logoutFail(int code, String s) {
                //退出登录失败，通知unity
                JSONObject rsp = new JSONObject();
                // The failure reply carries only status 0, without the code or message the
                // listener received.
                rsp.put("status",0);
                UnityPlayer.UnitySendMessage("YanquSdk","LogoutCallBack",rsp.toString());
            }
        });

    }

    /**
     * fastjson fills these public fields from the JSON that Pay receives. Keys absent from the
     * JSON leave strings null and numbers 0. ServerId is an int here, while ReportData keeps it as
     * a String.
     */
    public static class PayData {
        public String OrderId;
        public String ProductId;
        public String ProductName;
        public int ServerId;
        public String ServerName;
        public String RoleId;
        public String RoleName;
        public int RoleLevel;
        public float ProductValue;
        public int Radio;
        public int GameCoin;
        public String PartyName;
        public String ChildGameId;
        public String OrderTime;
        public String Sign;
        public String ExtInfo;
    }

    private void Pay(String json){
        // Unlike Report, nothing here catches a parse failure, so malformed JSON throws out of Pay
        // before any order is sent.
        PayData payData = JSON.parseObject(json, PayData.class);

        GameUOrder order = new GameUOrder();
        order.setCpOrderId(payData.OrderId);
        order.setProductId(payData.ProductId);
        order.setProductName(payData.ProductName);
        // The float price is passed through unchanged; Radio and GameCoin are also copied as
        // given, with no check that they fit together.
        order.setRealPayMoney(payData.ProductValue);
        order.setRadio(payData.Radio);
        order.setGameCoin(payData.GameCoin);
        order.setServerId(payData.ServerId);
        order.setServerName(payData.ServerName);
        order.setRoleId(payData.RoleId);
        order.setRoleName(payData.RoleName);
        order.setRoleLevel(payData.RoleLevel);
        // Role type and the value passed to setRoleBronLevel are fixed to the empty string and "0"
        // instead of coming from the JSON.
        order.setRoleType("");
        order.setRoleBronLevel("0");
        order.setPartyName(payData.PartyName);
        // Current time in whole seconds as a decimal string; for example 1234567 ms gives "1234".
        order.setRoleLevelMTime(System.currentTimeMillis() / 1000 + "");
        order.setOrderTime(payData.OrderTime);
        order.setSign(payData.Sign);
        order.setChildGameId(payData.ChildGameId);
        order.setExt(payData.ExtInfo);

        // Both outcomes go to PayCallBack; failure adds code and msg to status 0.
        GameUSDK.getInstance().pay(this, order, new GameUPayListener() {
            @Override
            public void paySuccess() {
                //支付成功，通知unity
                JSONObject rsp = new JSONObject();
                rsp.put("status",1);
                UnityPlayer.UnitySendMessage("YanquSdk","PayCallBack",rsp.toString());
            }

            @Override
            public void payFail(int code, String msg) {
                //支付失败，通知unity，通知数据为回调返回的code和 msg
                JSONObject rsp = new JSONObject();
                rsp.put("status",0);
                rsp.put("code",code);
                rsp.put("msg",msg);
                UnityPlayer.UnitySendMessage("YanquSdk","PayCallBack",rsp.toString());
            }
        });
    }

    private void PerformFeature(int id){
        // Each known id runs only if the SDK reports it as supported, except 20, which runs
        // unconditionally. An id outside 1, 3, 7, 9, 10, 15, 16, 17, 19 and 20 matches no branch
        // and does nothing.
        if(9 == id){
            if(GameUSDK.getInstance().isFeatureSupported(9)){
                GameUSDK.getInstance().performFeature(9);
            }
        }
        else if(10 == id){
            if(GameUSDK.getInstance().isFeatureSupported(10)){
                GameUSDK.getInstance().performFeature(10);
            }
        }
        else if(15 == id){
            if(GameUSDK.getInstance().isFeatureSupported(15)){
                GameUSDK.getInstance().performFeature(15);
            }
        }
        else if(16 == id){
            if(GameUSDK.getInstance().isFeatureSupported(16)){
                GameUSDK.getInstance().performFeature(16);
            }
        }
        else if(3 == id){
            if(GameUSDK.getInstance().isFeatureSupported(3)){
                GameUSDK.getInstance().performFeature(3);
            }
        }
        else if(1 == id){
            if(GameUSDK.getInstance().isFeatureSupported(1)){
                GameUSDK.getInstance().performFeature(1);
            }
        }
        else if(17 == id){
            if(GameUSDK.getInstance().isFeatureSupported(17)){
                GameUSDK.getInstance().performFeature(17);
            }
        }
        else if(7 == id){
            //绑定手机
            if(GameUSDK.getInstance().isFeatureSupported(7)) {
                // Id 7 is the only one with a result listener, and its outcome is shown as a Toast
                // only; nothing is sent to Unity.
                GameUSDK.getInstance().performFeature(7, new GameUGoPageListener() {
                    @Override
                    public void performSuccess(int id) {
                        Toast.makeText(MainActivity.this, "已成功绑定手机", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void performFail(int id, String errMsg) {
                        Toast.makeText(MainActivity.this, "绑定手机失败, errMsg：" + errMsg, Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
        else if (20 == id) {
            // 不检查是否支持，直接调用
            GameUSDK.getInstance().performFeature(20);

        }
        else if (id == 19) {
            if (GameUSDK.getInstance().isFeatureSupported(19)) {
                GameUSDK.getInstance().performFeature(19);
            }
        }
    }

    /** Demo示例方法，有需求再调用*/
    private void OpenGXB(){
        // Goes through the overridden startActivity, so the SDK hook also runs.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://beian.miit.gov.cn/"));
        try {
            startActivity(intent);
        } catch (Throwable e) {
            // Catching Throwable also covers ActivityNotFoundException, which the platform throws
            // when no app can handle ACTION_VIEW, so a Toast shows instead of a crash.
            Toast.makeText(this, "请先安装浏览器", Toast.LENGTH_SHORT).show();

        }
    }

    private void OpenWebView(String url){
        // The URL is handed to the SDK unchanged.
        GameUSDK.getInstance().openWebView(url);
    }

    private void Share(){
        // Launches through the overridden startActivity, so the SDK sees this intent too.
        startActivity(new Intent(this, ShareDemoActivity.class));
    }

    private void Ad(){

        // The intent is built with the application context but still started through this
        // activity's override.
        startActivity(new Intent(getApplicationContext() , AdActivity.class));
    }



    private void Quit(){
        // Routes through onBackPressed, so Quit and the back key show the same SDK exit dialog.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // 调用退出弹框
        GameUSDK.getInstance().exit(this, new GameUExitListener() {
            @Override
            public void exitSuccess() {
                // SDK回调执行退出Activity
                MainActivity.this.finish();
                // Ends the process right after finish(), so the lifecycle callbacks that finish
                // would schedule, including the SDK onDestroy forwarding, get no chance to run.
                System.exit(0);
            }

        });
    }


    /** 游戏内数据上报使用的数据结构 */
    public static class ReportData {
        /**
         * Fields are filled by fastjson from the JSON that Report receives; absent keys leave null
         * or 0.
         */
        public String ServerId;
        public String ServerName;
        public String RoleId;
        public String RoleName;
        public int RoleLevel;
    }

    /** 游戏内数据上报，type为上报类型 */
    private void Report(int type, String json) {
        // Catches any Exception, including a NullPointerException when parsing yields null. The
        // error is printed to stderr, and that call sends no report.
        try {
            // 解析JSON字符串为ReportData对象
            ReportData reportData = JSON.parseObject(json, ReportData.class);

            // 创建游戏数据对象
            GameUGameData data = new GameUGameData();
            data.setZoneId(reportData.ServerId);
            data.setZoneName(reportData.ServerName);
            data.setRoleId(reportData.RoleId);
            data.setRoleName(reportData.RoleName);
            data.setRoleLevel(reportData.RoleLevel);
            // Default creation time of "0"; only type 1002 replaces it with the current time in
            // seconds.
            data.setRoleCTime("0");
            data.setRoleLevelMTime(System.currentTimeMillis() / 1000 + "");

            // Types 1001 to 1004 set the matching data type. Any other type still reaches
            // reportData, with the data type left at whatever GameUGameData holds by default.
            if (1001 == type) {
                data.setDataType(1001);
            } else if (1002 == type) {
                data.setRoleCTime(System.currentTimeMillis() / 1000 + "");
                data.setDataType(1002);
            } else if (1003 == type) {
                data.setDataType(1003);
            } else if (1004 == type) {
                data.setDataType(1004);
            }

            System.err.println("---->>>>> 开始上报类型： " + type);
            // 执行上报
            GameUSDK.getInstance().reportData(data);
        } catch (Exception e) {
            System.err.println("JSON解析失败：" + e.getMessage());
        }
    }

    /**
     * Builds a GameUGameData from fixed sample values plus the current time in seconds for both
     * timestamps. It also fills role type, party, VIP level, balance, coins and power, which
     * Report leaves unset.
     */
    private GameUGameData createGameData() {
        GameUGameData gameData = new GameUGameData();
        gameData.setZoneId("100000");
        gameData.setZoneName("服务器名称");
        gameData.setRoleId("100001");
        gameData.setRoleName("角色名称");
        gameData.setRoleLevel(99);
        gameData.setRoleCTime(System.currentTimeMillis() / 1000 + "");
        gameData.setRoleLevelMTime(System.currentTimeMillis() / 1000 + "");

        gameData.setRoleType("角色类型");
        gameData.setPartyName("帮派名称");
        gameData.setRoleBronLevel("1");
        gameData.setVipLevel("0");
        gameData.setBalance(60);
        gameData.setTotleCoin("60");
        gameData.setConsumeCoin("60");
        gameData.setPower(0);
        return gameData;
    }

}
