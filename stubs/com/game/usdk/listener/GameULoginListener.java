package com.game.usdk.listener;

import com.game.usdk.model.GameUser;

/** Stand-in for the channel SDK's login callback (GameUSDK is not shipped here). */
public interface GameULoginListener {
    void loginSuccess(GameUser user);

    void loginFail(int code, String msg);
}
