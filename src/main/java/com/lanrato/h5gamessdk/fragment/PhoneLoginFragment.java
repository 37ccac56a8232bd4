package com.lanrato.h5gamessdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gamesdk.baselibs.utils.ResourceMan;

/**
 * The account view (6): the phone number field, prefilled from {@link #phone}.
 */
public class PhoneLoginFragment extends Fragment {

    /** Phone number to prefill, e.g. the one the server names when it asks to switch login. */
    public static String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceMan.getLayoutId(getContext(), "sq_h5_sdk_fragment_phone_login"),
                container, false);
        EditText phoneInput = view.findViewById(ResourceMan.getResourceId(getContext(), "sq_h5_sdk_phone_input"));
        phoneInput.setText(phone);
        return view;
    }
}
