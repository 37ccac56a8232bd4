/*
 * Shows the WeChat login view and drives its sign-in. The WeChat button asks the WeChat SDK for an
 * auth code, hands it to LoginManager.wechatLogin, and closes the activity once the server signs
 * the user in; each failure becomes a toast. The other-login-way button only forwards the click to
 * the hosting activity.
 */
package com.lanrato.h5gamessdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrotor.component.third.wechat.wechat.OnAuthListener;
import com.galrotor.component.third.wechat.wechat.Wechat;
import com.galrotor.component.third.wechat.wechat.request.AuthRequest;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.ResourceMan;
import com.lanrato.h5gamessdk.manager.LoginManager;
import com.lanrato.h5gamessdk.manager.SDKCallback;

/**
 * The WeChat view (9): a WeChat button that signs in and closes the activity, and an
 * other-login-way button handled by the activity.
 */
public class WechatLoginFragment extends Fragment {

    /**
     * Implemented by the activity that hosts this view.
     */
    public interface OnWechatLoginListener {
        void onOtherLoginWayClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_fragment_wechat_login"),
                container, false);
        view.findViewById(ResourceMan.getResourceId(getContext(), "sq_h5_sdk_wechat_login_btn"))
                .setOnClickListener(v -> wechatLogin(getActivity()));
        view.findViewById(ResourceMan.getResourceId(getContext(), "sq_h5_sdk_other_login_way_btn"))
                .setOnClickListener(v -> {
                    // The instanceof check makes a host without the listener ignore the click; it
                    // is also false when the fragment has no activity.
                    if (getActivity() instanceof OnWechatLoginListener) {
                        ((OnWechatLoginListener) getActivity()).onOtherLoginWayClick();
                    }
                });
        return view;
    }

    private void wechatLogin(final Activity activity) {
        Wechat.auth(activity, new AuthRequest(), new OnAuthListener() {
            @Override
            public void onSuccess(String code) {
                LoginManager.getInstance().wechatLogin(activity, code, new SDKCallback() {
                    @Override
                    public void onFinished(String info) {
                        // Finishing the activity ends the login screen; LoginManager delivers this
                        // callback on the main thread.
                        activity.finish();
                    }

                    @Override
                    public void onFailure(String msg) {
                        CommonUtils.showToast(activity, msg);
                    }
                });
            }

            // A cancelled authorization leaves the view as it is and shows no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(int code) {
                // The WeChat error code fills the format string's placeholder, so the toast shows
                // which code failed.
                CommonUtils.showToast(activity, activity.getString(ResourceMan.getStringId(activity,
                        "sq_h5_sdk_wechat_unknown_error_msg_format"), code));
            }
        });
    }
}
