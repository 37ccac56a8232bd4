/*
 * Immutable account record of uid, token and login_account. The constructor turns any null into
 * "", so the getters never return null.
 */
package com.lanrato.h5gamessdk.model;

/**
 * The signed-in account as the account server describes it.
 */
public class User {

    private final String uid;
    private final String token;
    private final String login_account;

    public User(String uid, String token, String loginAccount) {
        this.uid = uid == null ? "" : uid;
        this.token = token == null ? "" : token;
        this.login_account = loginAccount == null ? "" : loginAccount;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getLogin_account() {
        return login_account;
    }
}
