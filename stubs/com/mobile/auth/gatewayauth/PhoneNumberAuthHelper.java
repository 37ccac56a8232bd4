// Stand-in for the Aliyun phone-number auth SDK (see the class comment); not the real SDK.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Aliyun phone-number auth SDK (not the real SDK, no operator is asked): the
 * environment check passes once a non-blank SDK info is set; getLoginToken shows a plain auth page as a
 * Dialog and answers with JSON results through the auth listener. Results come at once on the
 * caller's thread.
 * <p>
 * Page views carry tags: "auth_nav", "auth_number", "auth_slogan", "auth_login_btn",
 * "auth_checkbox", "auth_privacy", "auth_loading". Tapping "auth_login_btn" with "auth_checkbox"
 * checked reports {"code":"600000","token":...}; unchecked it only toasts (unless hidden).
 */
public class PhoneNumberAuthHelper {

    private static final String TAG = "PhoneNumberAuthStub";

    private final Context appContext;
    private TokenResultListener authListener;
    private final Reporter reporter = new Reporter();
    private final Map<String, AuthRegisterViewConfig> registeredViews = new LinkedHashMap<>();
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private String sdkInfo = "";
    private boolean envAvailable;
    private boolean closeReturnBack;
    private boolean landscapeFullScreen;
    private Dialog page;
    private CheckBox checkBox;
    private Button loginButton;
    private ProgressBar loading;

    /**
     * Switches the stand-in's own log on or off.
     */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }
    }

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        appContext = context.getApplicationContext();
        authListener = listener;
    }

    /**
     * A new helper for each call; the caller keeps the one it uses.
     */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(context, listener);
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    public Reporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        sdkInfo = info == null ? "" : info;
        // Any new SDK info drops an earlier passed check, so checkEnvAvailable must run again
        // before accelerateLoginPage or getLoginToken succeeds.
        envAvailable = false;
    }

    /**
     * The type names which check is wanted; the stand-in checks the same thing for every type:
     * that a non-blank SDK info was set.
     */
    public void checkEnvAvailable(int type) {
        envAvailable = sdkInfo.trim().length() > 0;
        if (envAvailable) {
            success(result("600000", "env available", null));
        } else {
            failure(result("600025", "no SDK info set", null));
        }
    }

    /**
     * Fetches the number ahead of the page; the stand-in answers at once, so the timeout never
     * elapses.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        log("accelerateLoginPage, envAvailable: " + envAvailable);
        if (envAvailable) {
            listener.onTokenSuccess(result("600000", "number fetched", null));
        } else {
            listener.onTokenFailed("600012", "env not checked");
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        registeredViews.put(key, config);
    }

    public void removeAuthRegisterViewConfig() {
        registeredViews.clear();
    }

    /**
     * With true the back key no longer closes the auth page.
     */
    public void closeAuthPageReturnBack(boolean close) {
        closeReturnBack = close;
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
        landscapeFullScreen = keep;
    }

    public boolean queryCheckBoxIsChecked() {
        // Before a page is built, or after quitLoginPage, this reports the configured initial
        // privacy state rather than a live box.
        return checkBox != null ? checkBox.isChecked() : uiConfig.privacyState;
    }

    /**
     * Shows the auth page and reports {"code":"600001"}; without a passed environment check it
     * reports {"code":"600002"} instead. The stand-in answers at once, so the timeout never elapses.
     */
    public void getLoginToken(Context context, int timeout) {
        if (!envAvailable) {
            failure(result("600002", "auth page not shown: env not checked", null));
            return;
        }
        // An open page is dismissed first, so at most one page and one set of view references
        // exist at a time.
        quitLoginPage();
        page = buildPage(context);
        page.show();
        Window window = page.getWindow();
        // A dialog size of 0 gives full width but only content height; dialogWidth 300 on a
        // density-2 screen becomes 600 px.
        window.setLayout(uiConfig.dialogWidth > 0 ? dp(context, uiConfig.dialogWidth) : ViewGroup.LayoutParams.MATCH_PARENT,
                uiConfig.dialogHeight > 0 ? dp(context, uiConfig.dialogHeight) : ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Full screen applies when the status bar is hidden, or when landscape full screen was
        // asked for and the device is landscape at that moment.
        if (uiConfig.statusBarHidden || (landscapeFullScreen && landscape)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        success(result("600001", "auth page shown", null));
    }

    public void hideLoginLoading() {
        if (loading != null) {
            loading.setVisibility(View.GONE);
            loginButton.setEnabled(true);
        }
    }

    /**
     * Closes the auth page without reporting anything.
     */
    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
            checkBox = null;
            loginButton = null;
            loading = null;
        }
    }

    private Dialog buildPage(final Context context) {
        final AuthUIConfig c = uiConfig;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and an outside tap both go through cancel, which closes the page and
        // reports 700000.
        dialog.setCancelable(!closeReturnBack);
        dialog.setCanceledOnTouchOutside(c.tapMaskClosePage);
        dialog.setOnCancelListener(d -> {
            quitLoginPage();
            failure(result("700000", "user cancelled", null));
        });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (c.pageBackground != null) {
            root.setBackground(c.pageBackground);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }

        RelativeLayout nav = new RelativeLayout(context);
        nav.setVisibility(c.navHidden ? View.GONE : View.VISIBLE);
        TextView navTitle = text(context, c.navText, Color.BLACK, 16);
        navTitle.setTag("auth_nav");
        nav.addView(navTitle, rule(RelativeLayout.CENTER_IN_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        if (!c.navReturnHidden) {
            TextView back = text(context, "<", Color.BLACK, 18);
            back.setOnClickListener(v -> dialog.cancel());
            nav.addView(back, rule(RelativeLayout.CENTER_VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT, 0));
        }
        root.addView(nav, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        RelativeLayout body = new RelativeLayout(context);
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView number = text(context, maskedNumber(), c.numberColor, c.numberSize);
        number.setTag("auth_number");
        body.addView(number, rule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, c.numFieldOffsetY)));

        if (!c.sloganHidden) {
            TextView slogan = text(context, "Number verified by your mobile operator", c.sloganTextColor, c.sloganTextSize);
            slogan.setTag("auth_slogan");
            body.addView(slogan, rule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, c.sloganOffsetY)));
        }

        loginButton = new Button(context);
        loginButton.setTag("auth_login_btn");
        loginButton.setText(c.logBtnText);
        loginButton.setTextColor(c.logBtnTextColor);
        loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, c.logBtnTextSize);
        if (c.logBtnBackground != null) {
            loginButton.setBackground(c.logBtnBackground);
        }
        RelativeLayout.LayoutParams btnParams = rule(RelativeLayout.CENTER_HORIZONTAL,
                c.logBtnWidth > 0 ? dp(context, c.logBtnWidth) : ViewGroup.LayoutParams.MATCH_PARENT, dp(context, c.logBtnOffsetY));
        btnParams.height = dp(context, c.logBtnHeight);
        body.addView(loginButton, btnParams);
        loginButton.setOnClickListener(v -> onLoginClick(context));

        loading = new ProgressBar(context);
        loading.setTag("auth_loading");
        loading.setVisibility(View.GONE);
        body.addView(loading, rule(RelativeLayout.CENTER_HORIZONTAL, ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, c.logBtnOffsetY)));

        LinearLayout privacyRow = new LinearLayout(context);
        privacyRow.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setTag("auth_checkbox");
        checkBox.setChecked(c.privacyState);
        checkBox.setVisibility(c.checkboxHidden ? View.GONE : View.VISIBLE);
        if (c.checkedImg != null && c.uncheckedImg != null) {
            StateListDrawable box = new StateListDrawable();
            box.addState(new int[]{android.R.attr.state_checked}, c.checkedImg);
            box.addState(new int[]{}, c.uncheckedImg);
            checkBox.setButtonDrawable(box);
        }
        privacyRow.addView(checkBox, new LinearLayout.LayoutParams(dp(context, c.checkBoxWidth), dp(context, c.checkBoxHeight)));
        TextView privacy = text(context, "", c.privacyBaseColor, c.privacyTextSize);
        privacy.setTag("auth_privacy");
        privacy.setGravity(c.protocolGravity);
        privacy.setText(privacyText(c));
        privacy.setMovementMethod(LinkMovementMethod.getInstance());
        privacyRow.addView(privacy);
        // Only a horizontally centred layout gravity centres the privacy row; any other value puts
        // it at the start edge.
        int horizontal = (c.protocolLayoutGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
                ? RelativeLayout.CENTER_HORIZONTAL : RelativeLayout.ALIGN_PARENT_START;
        body.addView(privacyRow, rule(horizontal, ViewGroup.LayoutParams.WRAP_CONTENT, dp(context, c.privacyOffsetY)));

        for (final AuthRegisterViewConfig reg : registeredViews.values()) {
            View view = reg.view;
            // A registered view is detached from an earlier page first, so the same view can
            // appear again on a new page.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (reg.customInterface != null) {
                view.setOnClickListener(v -> reg.customInterface.onClick(context));
            }
            (reg.rootViewId == AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_TITLE_BAR ? nav : body).addView(view);
        }
        dialog.setContentView(root);
        return dialog;
    }

    private void onLoginClick(Context context) {
        if (!checkBox.isChecked()) {
            if (!uiConfig.logBtnToastHidden) {
                Toast.makeText(context, "Please read and agree to the terms first", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // A checked box reports a new random token on each tap and keeps the button disabled until
        // hideLoginLoading.
        loginButton.setEnabled(false);
        loading.setVisibility(View.VISIBLE);
        success(result("600000", "token obtained", UUID.randomUUID().toString()));
    }

    /**
     * "I agree to" the app's two agreements (links, highlighted) and the operator's terms, placed
     * at the operator index among them.
     */
    private static CharSequence privacyText(final AuthUIConfig c) {
        List<String[]> items = new ArrayList<>();
        if (!TextUtils.isEmpty(c.privacyOneName)) {
            items.add(new String[]{c.privacyOneName, c.privacyOneUrl});
        }
        if (!TextUtils.isEmpty(c.privacyTwoName)) {
            items.add(new String[]{c.privacyTwoName, c.privacyTwoUrl});
        }
        // The operator terms are clamped into the list: with two app agreements an index of 5 puts
        // them last and a negative one first; they never get a link.
        items.add(Math.max(0, Math.min(c.privacyOperatorIndex, items.size())),
                new String[]{"Number authentication terms", null});
        SpannableStringBuilder sb = new SpannableStringBuilder("I agree to ");
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            int start = sb.length();
            sb.append(c.vendorPrivacyPrefix).append(items.get(i)[0]).append(c.vendorPrivacySuffix);
            sb.setSpan(new ForegroundColorSpan(c.privacyColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (items.get(i)[1] != null) {
                sb.setSpan(new URLSpan(items.get(i)[1]) {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(c.protocolNameUnderLine);
                    }
                }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }

    /**
     * The device's own number with its middle masked, as far as the device tells it.
     */
    private String maskedNumber() {
        String line = null;
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            line = tm != null ? tm.getLine1Number() : null;
        } catch (RuntimeException e) {
            log("number not readable: " + e.getMessage());
        }
        if (TextUtils.isEmpty(line) || line.length() < 7) {
            return "*** **** ****";
        }
        // For example, 12345678901 becomes 123****8901.
        return line.substring(0, 3) + "****" + line.substring(line.length() - 4);
    }

    private static TextView text(Context context, String s, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return tv;
    }

    private static RelativeLayout.LayoutParams rule(int verb, int width, int topMargin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(verb);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = topMargin;
        return lp;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static String result(String code, String msg, String token) {
        try {
            JSONObject json = new JSONObject().put("code", code).put("msg", msg);
            if (token != null) {
                json.put("token", token);
            }
            return json.toString();
        } catch (Exception e) {
            return "{\"code\":\"" + code + "\"}";
        }
    }

    private void success(String s) {
        log("success: " + s);
        // Without a listener a result is only logged, and only while the reporter's log is on.
        if (authListener != null) {
            authListener.onTokenSuccess(s);
        }
    }

    private void failure(String s) {
        log("failure: " + s);
        if (authListener != null) {
            authListener.onTokenFailed(s);
        }
    }

    private void log(String msg) {
        if (reporter.loggerEnable) {
            Log.i(TAG, msg);
        }
    }
}
