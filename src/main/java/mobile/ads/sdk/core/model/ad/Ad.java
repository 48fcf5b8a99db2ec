package mobile.ads.sdk.core.model.ad;

/**
 * An ad: its page's URL, its preload settings, and how many seconds its page has to call pageReady.
 */
public final class Ad {
    public final String url;
    public final PreloadSettings preloadSettings;
    public final int pageReadyTimeout;

    public Ad(String url, PreloadSettings preloadSettings, int pageReadyTimeout) {
        this.url = url;
        this.preloadSettings = preloadSettings;
        this.pageReadyTimeout = pageReadyTimeout;
    }

    /**
     * The reward token that tells preloaded ads apart, and how many seconds a preloaded ad is held.
     */
    public static final class PreloadSettings {
        public final String rewardToken;
        public final int holdTimeout;

        public PreloadSettings(String rewardToken, int holdTimeout) {
            this.rewardToken = rewardToken;
            this.holdTimeout = holdTimeout;
        }

        public String getRewardToken() {
            return this.rewardToken;
        }

        public int getHoldTimeout() {
            return this.holdTimeout;
        }
    }
}
