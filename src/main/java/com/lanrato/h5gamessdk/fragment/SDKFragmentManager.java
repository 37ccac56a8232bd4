package com.lanrato.h5gamessdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * Puts the login views into the login activity's fragment container.
 */
public class SDKFragmentManager {

    private static final String TAG = "SDKFragmentManager";
    /** The account (phone) view. */
    public static final int VIEW_ACCOUNT = 6;
    /** The WeChat view. */
    public static final int VIEW_WECHAT = 9;
    /** The Douyin view. */
    public static final int VIEW_DOUYIN = 17;
    /** Id name of the container in the layout SDKAppManager names "SDK_MAIN_ACTIVITY_LAYOUT". */
    public static final String CONTAINER_ID = "sq_h5_sdk_login_fragment_container";

    private static final SDKFragmentManager INSTANCE = new SDKFragmentManager();

    private SDKFragmentManager() {
    }

    public static SDKFragmentManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the container's fragment with the view's; an unknown view is ignored.
     */
    public void goFragmentView(FragmentActivity activity, int view) {
        Fragment fragment;
        switch (view) {
            case VIEW_ACCOUNT:
                fragment = new PhoneLoginFragment();
                break;
            case VIEW_WECHAT:
                fragment = new WechatLoginFragment();
                break;
            case VIEW_DOUYIN:
                fragment = new DouyinLoginFragment();
                break;
            default:
                Logger.e(TAG + " goFragmentView(), unknown view " + view);
                return;
        }
        Logger.i(TAG, "goFragmentView(), view " + view);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(ResourceMan.getResourceId(activity, CONTAINER_ID), fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Removes the fragment now shown in the container, if any.
     */
    public void removeFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(ResourceMan.getResourceId(activity, CONTAINER_ID));
        if (current != null) {
            fm.beginTransaction().remove(current).commitAllowingStateLoss();
        }
    }
}
