package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * Stand-in for the Aliyun phone-number auth SDK's custom view registration (not the real SDK):
 * a view the app adds to the auth page, where it goes, and its optional click hook.
 */
public class AuthRegisterViewConfig {

    /**
     * The part of the auth page a registered view is added to.
     */
    public enum RootViewId {
        ROOT_VIEW_ID_TITLE_BAR,
        ROOT_VIEW_ID_BODY
    }

    View view;
    RootViewId rootViewId = RootViewId.ROOT_VIEW_ID_BODY;
    CustomInterface customInterface;

    public static class Builder {
        private final AuthRegisterViewConfig config = new AuthRegisterViewConfig();

        public Builder setView(View view) {
            config.view = view;
            return this;
        }

        public Builder setRootViewId(RootViewId rootViewId) {
            config.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            config.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return config;
        }
    }
}
