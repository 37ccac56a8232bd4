package com.lanrato.h5gamessdk.manager;

import com.lanrato.gamessdk.modules.login.constants.IAliUrlConstants;

/**
 * Builds the agreement page addresses.
 */
public class AgreementManager {

    private static final AgreementManager INSTANCE = new AgreementManager();

    private AgreementManager() {
    }

    public static AgreementManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param type agreement template type (1 privacy policy, 2 user agreement)
     */
    public String getUserAgreementUrl(int type) {
        return IAliUrlConstants.DEFAULT_AGREEMENT_URL_PREFIX + type;
    }
}
