/*
 * Sets up the one-key phone login page of PhoneNumberAuthHelper. build drops the custom views
 * registered before, then builds an AuthUIConfig from app resources and the agreement URLs. It
 * adds three custom views under fixed IDs: an "other login way" text, an optional title bar with
 * back button and logo, and, when hasOtherLoginWay is set, an inflated WeChat layout. Each view's
 * click is logged and then passed to the matching IAliAuthUiCallback method. When the callback is
 * null, a click is only logged. The finished config goes to the helper last.
 */
package com.lanrato.gamessdk.modules.login;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrato.gamessdk.modules.login.callback.IAliAuthUiCallback;
import com.lanrato.gamessdk.modules.login.constants.IAliUiConstants;
import com.lanrato.gamessdk.modules.login.constants.IAliUrlConstants;
import com.lanrato.gamessdk.modules.login.utils.CommonUtils;
import com.lanrato.gamessdk.modules.login.utils.LogUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * 一键登录授权页 UI 构建
 */
public class AliAuthUIBuilder {

    /**
     * Prefix for every log line written by this class.
     */
    private static final String TAG = "AliAuthUIBuilder";

    /**
     * 初始化网关认证窗口参数
     *
     * @param context
     * @param authHelper       一键登录帮助类
     * @param isShowLogo       是否显示 logo
     * @param hasOtherLoginWay 是否显示其他登录方式
     * @param showBack         是否显示返回键
     * @param userAgreementUrl 用户协议 url
     * @param priAgreementUrl  隐私协议 url
     * @param uiCallback       UI 监听回调
     */
    public static void build(Context context, PhoneNumberAuthHelper authHelper,
                             boolean isShowLogo, boolean hasOtherLoginWay, boolean showBack,
                             String userAgreementUrl, String priAgreementUrl,
                             IAliAuthUiCallback uiCallback) {
        LogUtils.iLog(TAG + " ==> build(), isShowLogo=" + isShowLogo +
                ", hasOtherLoginWay=" + hasOtherLoginWay + ", showBack=" + showBack);

        // A null helper returns silently; nothing is registered and uiCallback is never called.
        if (authHelper == null) {
            return;
        }

        authHelper.removeAuthRegisterViewConfig(); // 防止 ui 界面重复添加

        AuthUIConfig uiConfig = buildAuthUIConfig(context, isShowLogo, hasOtherLoginWay,
                userAgreementUrl, priAgreementUrl);
        // The other-login text is added on every call, whatever hasOtherLoginWay is; that flag
        // only picks the taller dialog height and adds the WeChat layout.
        registerOtherLoginView(context, authHelper, uiCallback);
        // Called on every build; it returns at once when neither the logo nor the back button is
        // wanted.
        registerTitleBar(context, authHelper, isShowLogo, showBack, uiCallback);
        if (hasOtherLoginWay) {
            registerWechatButton(context, authHelper, uiCallback);
        }
        authHelper.setAuthUIConfig(uiConfig);
        authHelper.closeAuthPageReturnBack(true);
        authHelper.keepAuthPageLandscapeFullSreen(true);
    }

    /**
     * 构造授权页 UI 配置
     *
     * @param context
     * @param isShowLogo
     * @param hasOtherLoginWay
     * @param userAgreementUrl
     * @param priAgreementUrl
     * @return
     */
    private static AuthUIConfig buildAuthUIConfig(Context context,
                                                  boolean isShowLogo, boolean hasOtherLoginWay,
                                                  String userAgreementUrl, String priAgreementUrl) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // Dialog size comes from named resources. The taller "max height" entry is picked only
        // when the WeChat layout below the login box is added, so that layout has room.
        int dialogWidth = CommonUtils.dpFromRes(resources, dm, context,"sq_h5_sdk_dialog_width");
        int dialogHeight;
        if (hasOtherLoginWay) {
            // 整个 Dialog 最大高度 = 一键登录框高度 + 间隔 + 其它登录方式布局高度
            dialogHeight = CommonUtils.dpFromRes(resources, dm, context,"sq_h5_sdk_dialog_max_height");
        } else {
            dialogHeight = CommonUtils.dpFromRes(resources, dm, context,"sq_h5_sdk_dialog_height");
        }
        // Background of the whole auth page, passed to setPageBackgroundDrawable.
        Drawable pageBg = CommonUtils.getDrawable(context,"sq_h5_sdk_dialog_default_bg");

        // 手机号样式
        int sqH5SdkOneKeyPhoneTextColor =
                resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_phone_text_color"));
        int sqH5SdkOneKeyPhoneTextSize = CommonUtils.spFromRes(resources, dm, context,
                "sq_h5_sdk_one_key_phone_text_size");

        // 标语样式
        int sqH5SdkOneKeySloganTextColor =
                resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_slogan_text_color"));
        int sqH5SdkOneKeySloganTextSize = CommonUtils.spFromRes(resources, dm, context,
                "sq_h5_sdk_one_key_slogan_text_size");

        // 一键登录按钮样式
        String sqH5OneKeyLoginBtnText = resources.getString(
                ResourceMan.getStringId(context, "sq_h5_sdk_one_key_login_btn_text"));
        int sqH5SdkOneKeyLoginBtnWidth = CommonUtils.dpFromRes(resources, dm, context,
                "sq_h5_sdk_one_key_login_btn_width");
        int sqH5SdkLongBtnHeight = CommonUtils.dpFromRes(resources, dm, context,
                "sq_h5_sdk_long_btn_height");
        int sqH5SdkLongBtnTextSize = CommonUtils.spFromRes(resources, dm, context,
                "sq_h5_sdk_long_btn_text_size");
        int sqH5SdkLongBtnTextColor =
                resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_long_btn_text_color"));
        Drawable sqH5SdkLongBtn = CommonUtils.getDrawable(context,"sq_h5_sdk_long_btn_bg");

        // 协议样式
        String sqH5UserAgreementLabel =
                resources.getString(ResourceMan.getStringId(context,"sq_h5_sdk_user_agreement_label"));
        String sqH5PrivateAgreementLabel =
                resources.getString(ResourceMan.getStringId(context,"sq_h5_sdk_private_agreement_label"));
        // Fallback link for both agreements: the shared prefix plus "1" when the logo is shown,
        // else "3". With isShowLogo false and both URLs empty, both links end in "3".
        String sqH5DefaultAgreementUrl = IAliUrlConstants.DEFAULT_AGREEMENT_URL_PREFIX +
                (isShowLogo ? "1" : "3");
        // Read as a raw pixel size and turned into sp only where setPrivacyTextSize is called, by
        // dividing by scaledDensity.
        int sqH5SdkAgreementTextSize = resources.getDimensionPixelSize(
                ResourceMan.getDimenId(context,"sq_h5_sdk_agreement_text_size"));
        int sqH5SdkAgreementTextColor =
                resources.getColor(ResourceMan.getColorId(context,"sq_h5_sdk_agreement_text_color"));
        int sqH5SdkAgreementTextHighlightColor = resources.getColor(
                ResourceMan.getColorId(context,"sq_h5_sdk_agreement_text_highlight_color"));
        int sqH5SdkAgreementCheckboxSize = CommonUtils.dpFromRes(resources, dm, context,
                "sq_h5_sdk_agreement_checkbox_size");
        // Checkbox images for the privacy agreement, unchecked and checked; the resource names are
        // used exactly as they stand.
        Drawable sqH5SdkAgreementCheckboxUnChecked =
                CommonUtils.getDrawable(context,"sq_h5_sdk_agreenemt_checkbox_unchecked");
        Drawable sqH5SdkAgreementCheckboxChecked =
                CommonUtils.getDrawable(context,"sq_h5_sdk_agreenemt_checkbox_checked");

        String userAgreementUrlTarget;
        // TextUtils.isEmpty treats null and "" alike, so either value falls back to the default
        // link.
        if (TextUtils.isEmpty(userAgreementUrl)) {
            userAgreementUrlTarget = sqH5DefaultAgreementUrl;
        } else {
            userAgreementUrlTarget = userAgreementUrl;
        }

        String privateAgreementUrlTarget;
        // Same fallback for the privacy link; it is chosen apart from the user agreement, so one
        // link may be custom while the other uses the default.
        if (TextUtils.isEmpty(priAgreementUrl)) {
            privateAgreementUrlTarget = sqH5DefaultAgreementUrl;
        } else {
            privateAgreementUrlTarget = priAgreementUrl;
        }

        // Offsets for the number field, slogan, login button and privacy row come from
        // IAliUiConstants in dp, while sizes read from resources are already converted. Privacy
        // text size example: 36 px at scaledDensity 3.0 gives 12 sp; the int cast truncates, so 35
        // px gives 11. setLogBtnToastHidden is called twice, first with true and then with false.
        return new AuthUIConfig.Builder()
                .setPageBackgroundDrawable(pageBg)  // 授权页背景图
                .setDialogWidth(dialogWidth) // Dialog 宽度，单位：px
                .setDialogHeight(dialogHeight) // Dialog 高度，单位：px
                .setTapAuthPageMaskClosePage(false) // 点击授权页非弹窗区域不关闭授权页
                .setStatusBarHidden(true) // 隐藏状态栏
                .setNavHidden(false) // 显示导航栏
                .setNavText("") // 设置导航栏标题
                .setNavReturnHidden(true) // 是否隐藏导航栏返回按钮
                .setLogoHidden(true) // 是否隐藏 logo
                .setNumberColor(sqH5SdkOneKeyPhoneTextColor) // 设置手机号字体颜色
                .setNumFieldOffsetY(IAliUiConstants.UI_NUM_FIELD_OFFSET_Y) // 设置号码栏相对于导航栏下边缘 y 偏移，单位：dp
                .setNumberSize(sqH5SdkOneKeyPhoneTextSize) // 设置手机号字体大小
                .setSloganTextColor(sqH5SdkOneKeySloganTextColor) // 设置标语字体颜色
                .setSloganTextSize(sqH5SdkOneKeySloganTextSize) // 设置标语字体大小
                .setSloganOffsetY(IAliUiConstants.UI_SLOGAN_OFFSET_Y) // 设置标语相对于导航栏下边缘 y 偏移，单位：dp
                .setSloganHidden(false) // 设置标语是否隐藏
                .setLogBtnText(sqH5OneKeyLoginBtnText) // 设置登录按钮文字
                .setLogBtnTextColor(sqH5SdkLongBtnTextColor) // 设置登录按钮文字颜色
                .setLogBtnBackgroundDrawable(sqH5SdkLongBtn) // 设置登录按钮背景图
                .setLogBtnOffsetY(IAliUiConstants.UI_LOGIN_BTN_OFFSET_Y) // 设置登录按钮相对于导航栏下边缘 y 偏移，单位：dp
                .setLogBtnTextSize(sqH5SdkLongBtnTextSize) // 设置登录按钮字体大小
                .setLogBtnWidth(sqH5SdkOneKeyLoginBtnWidth) // 设置登录按钮宽度
                .setLogBtnHeight(sqH5SdkLongBtnHeight) // 设置登录按钮高度
                .setSwitchAccHidden(true) // 隐藏切换账号入口
                .setLogBtnToastHidden(true) // 是否关闭默认 toast
                // 隐私栏相关内容
                .setAppPrivacyOne(sqH5UserAgreementLabel, userAgreementUrlTarget) // 设置自定义隐私条款名称和跳转 H5 链接 1
                .setAppPrivacyTwo(sqH5PrivateAgreementLabel, privateAgreementUrlTarget) // 设置自定义隐私条款名称和跳转 H5 链接 2
                .setAppPrivacyColor(sqH5SdkAgreementTextColor,
                        sqH5SdkAgreementTextHighlightColor) // 设置隐私条款文字颜色，字色分为普通描述字段颜色和协议名称颜色
                .setPrivacyOffsetY(IAliUiConstants.UI_PRIVACY_OFFSET_Y) // 设置隐私条款相对于导航栏下边缘 y 偏移，单位：dp
                .setProtocolGravity(Gravity.START) // 设置隐私条款文字的对齐方式
                .setProtocolLayoutGravity(Gravity.START) // 设置隐私栏布局位置
                .setUncheckedImgDrawable(sqH5SdkAgreementCheckboxUnChecked)
                .setCheckedImgDrawable(sqH5SdkAgreementCheckboxChecked)
                .setVendorPrivacyPrefix("《") // 设置隐私条款名称前缀
                .setVendorPrivacySuffix("》") // 设置隐私条款名称后缀
                .setPrivacyTextSize((int) (sqH5SdkAgreementTextSize / dm.scaledDensity)) // 设置隐私栏字体大小，单位 sp
                .setPrivacyOperatorIndex(2)
                .protocolNameUseUnderLine(false)
                .setPrivacyState(false) // 隐私协议默认不勾选
                .setCheckboxHidden(false) // 显示 checkbox
                .setCheckBoxWidth(sqH5SdkAgreementCheckboxSize) // 设置 checkBox 宽度
                .setCheckBoxHeight(sqH5SdkAgreementCheckboxSize) // 设置 checkBox 高度
                .setLogBtnToastHidden(false) // 不隐藏默认 toast
                .create();
    }

    /**
     * 添加其他登录方式入口方法
     *
     * @param context
     * @param authHelper
     * @param uiCallback
     */
    private static void registerOtherLoginView(Context context, PhoneNumberAuthHelper authHelper,
                                               final IAliAuthUiCallback uiCallback) {
        final Resources resources = context.getResources();

        // 其它登录方式按钮文字
        String sqH5OneKeyOtherLoginBtnText = resources.getString(
                ResourceMan.getStringId(context, "sq_h5_sdk_one_key_other_login_way_btn_text"));
        // Read in pixels and applied with COMPLEX_UNIT_PX below, so the value is not scaled a
        // second time.
        int sqH5SdkOneKeyOtherLoginBtnTextSize = resources.getDimensionPixelSize(
                ResourceMan.getDimenId(context, "sq_h5_sdk_one_key_other_login_way_text_size"));
        int sqH5SdkOneKeyOtherLoginBtnTextColor =
                resources.getColor(ResourceMan.getColorId(context, "sq_h5_sdk_one_key_other_login_wey_btn_text_color"));

        TextView otherLoginView = new TextView(context);
        otherLoginView.setText(sqH5OneKeyOtherLoginBtnText);
        otherLoginView.setTextColor(sqH5SdkOneKeyOtherLoginBtnTextColor);
        otherLoginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sqH5SdkOneKeyOtherLoginBtnTextSize);
        // 不设置 padding 的话控件尺寸太小难以点击
        int padding = CommonUtils.dp2px(context, 4);
        otherLoginView.setPadding(padding, padding, padding, padding);

        // The text wraps its content, is pinned to the top of the body area, is centred
        // horizontally and is pushed down by a fixed dp margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = CommonUtils.dp2px(context, IAliUiConstants.UI_OTHER_LOGIN_MARGIN_TOP);
        otherLoginView.setLayoutParams(layoutParams);
        // Placed in the body root. Its click goes through the SDK's CustomInterface, not a plain
        // View listener.
        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(otherLoginView)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .setCustomInterface(new CustomInterface() {
                    @Override
                    public void onClick(Context context) {
                        LogUtils.iLog(TAG + " ==> registerOtherLoginView(), click other login view");
                        if (uiCallback != null) {
                            uiCallback.onClickOtherLoginWay();
                        }
                    }
                }).build();

        // Registered under VIEW_ID_OTHER_LOGIN. Because build removes earlier configs first,
        // repeated builds keep only one copy.
        authHelper.addAuthRegistViewConfig(IAliUiConstants.VIEW_ID_OTHER_LOGIN, config);
    }

    /**
     * 注册自定义标题栏
     *
     * @param context
     * @param authHelper
     * @param isShowLogo
     * @param showBack
     * @param uiCallback
     */
    private static void registerTitleBar(Context context, PhoneNumberAuthHelper authHelper,
                                         boolean isShowLogo,
                                         boolean showBack, final IAliAuthUiCallback uiCallback) {
        // With neither logo nor back button wanted, no title bar view is registered and the page
        // keeps its default title area.
        if (!isShowLogo && !showBack) {
            return;
        }

        Resources res = context.getResources();
        FrameLayout titlebarLayout = new FrameLayout(context);
        // The container fills its parent; these params are set only after the children are added.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // The back button is a square of the toolbar button size, sits at the start edge, is
        // centred vertically and is inset by the toolbar left padding.
        if (showBack) {
            int imageSize =
                    res.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_toolbar_back_btn_size"));
            int leftMargin =
                    res.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_toolbar_padding_left"));
            ImageButton backImage = new ImageButton(context);
            backImage.setBackgroundResource(ResourceMan.getDrawableId(context ,"sq_h5_sdk_back_icon"));
            backImage.setOnClickListener(v -> {
                LogUtils.iLog(TAG + " ==> registerTitleBar(), click back icon");
                if (uiCallback != null) {
                    uiCallback.onClickBackButton();
                }
            });
            FrameLayout.LayoutParams backButtonLayoutParams =
                    new FrameLayout.LayoutParams(imageSize, imageSize);
            backButtonLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
            backButtonLayoutParams.leftMargin = leftMargin;
            backImage.setLayoutParams(backButtonLayoutParams);
            titlebarLayout.addView(backImage);
        }

        // The logo is centred in the bar at a fixed resource size. FIT_CENTER scales the drawable
        // inside that box and keeps its aspect ratio.
        if (isShowLogo) {
            int sqH5SdkOneKeyLogoWidth =
                    res.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_width"));
            int sqH5SdkOneKeyLogoHeight =
                    res.getDimensionPixelSize(ResourceMan.getDimenId(context, "sq_h5_sdk_dialog_logo_height"));
            ImageView logoView = new ImageView(context);
            logoView.setImageDrawable(CommonUtils.getDrawable(context,"sq_h5_sdk_default_logo"));
            logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(sqH5SdkOneKeyLogoWidth,
                    sqH5SdkOneKeyLogoHeight);
            logoParams.gravity = Gravity.CENTER;
            logoView.setLayoutParams(logoParams);
            titlebarLayout.addView(logoView);
        }

        titlebarLayout.setLayoutParams(layoutParams);
        // Placed in the title bar root, so it replaces the default bar that the config left with
        // empty text and no back button.
        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(titlebarLayout)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_TITLE_BAR)
                .build();
        authHelper.addAuthRegistViewConfig(IAliUiConstants.VIEW_ID_TITLE_BAR, config);
    }

    /**
     * 注册输入框下方的微信登录按钮
     *
     * @param context
     * @param authHelper
     * @param uiCallback
     */
    private static void registerWechatButton(Context context, PhoneNumberAuthHelper authHelper,
                                             final IAliAuthUiCallback uiCallback) {
        // Inflated with a null parent, so the layout_ attributes of the XML root are not applied.
        // The params below set full width, wrapped height and a fixed top margin instead.
        View wechatView = LayoutInflater.from(context)
                .inflate(ResourceMan.getLayoutId(context,"sq_h5_sdk_layout_other_login_way"),null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = CommonUtils.dp2px(context, IAliUiConstants.UI_WECHAT_LAYOUT_MARGIN_TOP);
        wechatView.setLayoutParams(layoutParams);

        // The inflated layout must contain a view with the id wechat_login; only that child gets
        // the click handler, not the whole layout.
        View wechatButton = wechatView.findViewById(ResourceMan.getResourceId(context,"wechat_login"));
        wechatButton.setOnClickListener(view -> {
            LogUtils.iLog(TAG + " ==> registerWechatButton(), click wechat login");
            if (uiCallback != null) {
                uiCallback.onClickWechatLogin();
            }
        });

        // Placed in the body root under VIEW_ID_WECHAT. This method is only called when
        // hasOtherLoginWay is true.
        AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                .setView(wechatView)
                .setRootViewId(AuthRegisterViewConfig.RootViewId.ROOT_VIEW_ID_BODY)
                .build();
        authHelper.addAuthRegistViewConfig(IAliUiConstants.VIEW_ID_WECHAT, config);
    }
}
