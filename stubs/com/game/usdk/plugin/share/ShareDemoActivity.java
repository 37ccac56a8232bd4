package com.game.usdk.plugin.share;

import android.app.Activity;

/** Stand-in for the channel SDK's share page (GameUSDK is not shipped here): a plain Activity. */
public class ShareDemoActivity extends Activity {
}
