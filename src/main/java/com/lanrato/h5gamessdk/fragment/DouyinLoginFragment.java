/*
 * Supplies the Douyin login view as a fragment that only inflates its layout, found by name
 * through ResourceMan.
 */
package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * The Douyin view (17), shown in login models 3 and 4.
 */
public class DouyinLoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_fragment_douyin_login"),
                container, false);
    }
}
