package com.mobile.auth.gatewayauth;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * Stand-in for the Aliyun phone-number auth SDK's auth page look (not the real SDK): the values
 * the stand-in page is drawn with. Sizes and offsets are dp, text sizes sp; a dialog size of 0
 * leaves that side as wide as the screen allows.
 */
public class AuthUIConfig {

    Drawable pageBackground;
    int dialogWidth;
    int dialogHeight;
    boolean tapMaskClosePage = true;
    boolean statusBarHidden;
    boolean navHidden;
    String navText = "";
    boolean navReturnHidden;
    boolean logoHidden;
    int numberColor = Color.BLACK;
    int numberSize = 20;
    int numFieldOffsetY;
    int sloganTextColor = Color.GRAY;
    int sloganTextSize = 12;
    int sloganOffsetY = 40;
    boolean sloganHidden;
    String logBtnText = "One-key login";
    int logBtnTextColor = Color.WHITE;
    Drawable logBtnBackground;
    int logBtnOffsetY = 80;
    int logBtnTextSize = 16;
    int logBtnWidth;
    int logBtnHeight = 44;
    boolean switchAccHidden;
    boolean logBtnToastHidden;
    String privacyOneName;
    String privacyOneUrl;
    String privacyTwoName;
    String privacyTwoUrl;
    int privacyBaseColor = Color.GRAY;
    int privacyColor = Color.BLUE;
    int privacyOffsetY = 140;
    int protocolGravity = Gravity.CENTER;
    int protocolLayoutGravity = Gravity.CENTER_HORIZONTAL;
    Drawable uncheckedImg;
    Drawable checkedImg;
    String vendorPrivacyPrefix = "";
    String vendorPrivacySuffix = "";
    int privacyTextSize = 12;
    int privacyOperatorIndex;
    boolean protocolNameUnderLine = true;
    boolean privacyState;
    boolean checkboxHidden;
    int checkBoxWidth = 18;
    int checkBoxHeight = 18;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setPageBackgroundDrawable(Drawable d) { c.pageBackground = d; return this; }
        public Builder setDialogWidth(int v) { c.dialogWidth = v; return this; }
        public Builder setDialogHeight(int v) { c.dialogHeight = v; return this; }
        public Builder setTapAuthPageMaskClosePage(boolean v) { c.tapMaskClosePage = v; return this; }
        public Builder setStatusBarHidden(boolean v) { c.statusBarHidden = v; return this; }
        public Builder setNavHidden(boolean v) { c.navHidden = v; return this; }
        public Builder setNavText(String v) { c.navText = v; return this; }
        public Builder setNavReturnHidden(boolean v) { c.navReturnHidden = v; return this; }
        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumberSize(int v) { c.numberSize = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setSloganTextColor(int v) { c.sloganTextColor = v; return this; }
        public Builder setSloganTextSize(int v) { c.sloganTextSize = v; return this; }
        public Builder setSloganOffsetY(int v) { c.sloganOffsetY = v; return this; }
        public Builder setSloganHidden(boolean v) { c.sloganHidden = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable d) { c.logBtnBackground = d; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnTextSize(int v) { c.logBtnTextSize = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }
        public Builder setLogBtnToastHidden(boolean v) { c.logBtnToastHidden = v; return this; }
        public Builder setAppPrivacyOne(String name, String url) { c.privacyOneName = name; c.privacyOneUrl = url; return this; }
        public Builder setAppPrivacyTwo(String name, String url) { c.privacyTwoName = name; c.privacyTwoUrl = url; return this; }
        public Builder setAppPrivacyColor(int base, int protocol) { c.privacyBaseColor = base; c.privacyColor = protocol; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setProtocolGravity(int v) { c.protocolGravity = v; return this; }
        public Builder setProtocolLayoutGravity(int v) { c.protocolLayoutGravity = v; return this; }
        public Builder setUncheckedImgDrawable(Drawable d) { c.uncheckedImg = d; return this; }
        public Builder setCheckedImgDrawable(Drawable d) { c.checkedImg = d; return this; }
        public Builder setVendorPrivacyPrefix(String v) { c.vendorPrivacyPrefix = v; return this; }
        public Builder setVendorPrivacySuffix(String v) { c.vendorPrivacySuffix = v; return this; }
        public Builder setPrivacyTextSize(int v) { c.privacyTextSize = v; return this; }
        public Builder setPrivacyOperatorIndex(int v) { c.privacyOperatorIndex = v; return this; }
        public Builder protocolNameUseUnderLine(boolean v) { c.protocolNameUnderLine = v; return this; }
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        public Builder setCheckboxHidden(boolean v) { c.checkboxHidden = v; return this; }
        public Builder setCheckBoxWidth(int v) { c.checkBoxWidth = v; return this; }
        public Builder setCheckBoxHeight(int v) { c.checkBoxHeight = v; return this; }

        /**
         * Returns the builder's own instance rather than a copy, so setters called after create()
         * still change a config already handed to the helper.
         */
        public AuthUIConfig create() {
            return c;
        }
    }
}
