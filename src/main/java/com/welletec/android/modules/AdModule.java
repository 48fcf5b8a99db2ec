/*
 * Declares the ad operations a caller drives: interstitial, rewarded video and offer wall,
 * placement checks, and pause, visibility and banner-status hooks.
 */
package com.welletec.android.modules;

public interface AdModule {

    public boolean hasName(String placement);

    void showInterstitial(String p,String placement);

    void loadInterstitial();

    boolean hasPlacement(String placement);

    void requestRewardedAvailability();

    void launchRewardedVideo(String p,String user, String placement);

    void requestOfferWallCredits(String p);

    void showOfferWall(String p);

    boolean isInterstitialReady();

    void onVisibilityChanged(int visibility);

    void onPause();

    void onBannerStatus(int visibility);
}
