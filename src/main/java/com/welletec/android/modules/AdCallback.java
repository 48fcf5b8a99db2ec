package com.welletec.android.modules;

import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityHelper;

import f.f.d.f0;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

/**
 * Reports the ad module's callbacks to the game's "AdFramework" object, one message per callback,
 * named after it, with its arguments joined by commas. The game's scripts write the public fields.
 */
public class AdCallback {
    static final int ironSourceIndex = 0;

    public static boolean enabled;
    public static boolean consentGiven;
    // The reward name the game set last.
    public static String lastName = "";

    /**
     * Called once by Unity's scripts, on Unity's thread, after UnityBridge.initUnity. The module is
     * made on the main thread, since its banner adds views, and handed back once its three
     * listeners are with the SDK.
     */
    public static AdModule startIronSource(final boolean debugLogging) {
        FutureTask<AdModule> start = new FutureTask<>(() -> {
            IronSourceAdModule module = new IronSourceAdModule(new AdCallback(), debugLogging);
            f0.setInterstitialListener(module.interstitial.listener);
            f0.setRewardedVideoListener(module.rewardedVideo.listener);
            f0.setOfferwallListener(module.offerWall.offerWallListener);
            return module;
        });
        SharedState.mainHandler.post(start);
        try {
            return start.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(String method, Object... args) {
        UnityHelper.sendMessage("AdFramework", method, Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(",")));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public void checkAdapter(Boolean success) {
        send("checkAdapter", success);
    }

    public void controlAdapter(int adapter, int adType, Boolean available) {
        send("controlAdapter", adapter, adType, available);
    }

    public void checkAdAvailable(int credits, int totalCredits, boolean totalCreditsFlag) {
        send("checkAdAvailable", credits, totalCredits, totalCreditsFlag);
    }

    public void onBannerShowing(boolean showing, boolean atBottom, int height) {
        send("onBannerShowing", showing, atBottom, height);
    }

    public void reportRevenue(int amount, String name, String detail, boolean flag) {
        send("reportRevenue", amount, name, detail, flag);
    }
}
