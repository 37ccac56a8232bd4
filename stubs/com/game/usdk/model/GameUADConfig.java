package com.game.usdk.model;

/** Stand-in for the channel SDK's ad request settings (GameUSDK is not shipped here). */
public class GameUADConfig {
    public final String adCode;
    public final int adPlayModel;
    public final String mediaExtra;

    private GameUADConfig(Builder b) {
        adCode = b.adCode;
        adPlayModel = b.adPlayModel;
        mediaExtra = b.mediaExtra;
    }

    public static class Builder {
        private String adCode;
        private int adPlayModel;
        private String mediaExtra;

        public Builder setAdCde(String adCode) {
            this.adCode = adCode;
            return this;
        }

        public Builder setAdPlayModel(int adPlayModel) {
            this.adPlayModel = adPlayModel;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            this.mediaExtra = mediaExtra;
            return this;
        }

        public GameUADConfig build() {
            return new GameUADConfig(this);
        }
    }
}
