// Stand-in for the IronSource SDK's static API (the ad network is not rebuilt). Its network always
// has fill and answers at once, through the listeners it was given.
package f.f.d;

import f.f.d.n1.c_2;
import f.f.d.p1.l;
import f.f.d.q1.k_2;
import f.f.d.q1.p;
import f.f.d.q1.r;

public final class f0 {
    static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";
    static final String REWARD_NAME = "Coins";
    static final int REWARD_AMOUNT = 10;
    static final int OFFERWALL_CREDITS = 25;

    private static k_2 interstitialListener;
    private static r rewardedVideoListener;
    private static p offerwallListener;
    private static boolean interstitialLoaded;
    private static int creditsEarned;
    private static int creditsReported;

    public static void setInterstitialListener(k_2 listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(r listener) {
        rewardedVideoListener = listener;
        listener.k(g());
    }

    public static void setOfferwallListener(p listener) {
        offerwallListener = listener;
    }

    // Whether an interstitial or a rewarded-video placement is capped: none is.
    public static boolean e(String placement) {
        return false;
    }

    public static boolean h(String placement) {
        return false;
    }

    public static boolean f() {
        return interstitialLoaded;
    }

    public static boolean g() {
        return true;
    }

    /**
     * Loads nothing and calls the listener inside this call, so loading never fails here as a real
     * network load can.
     */
    public static void j() {
        interstitialLoaded = true;
        interstitialListener.c();
    }

    public static void u() {
        v(null);
    }

    public static void v(String placement) {
        if (!interstitialLoaded) {
            interstitialListener.g(new c_2(509, "No ads to show"));
            return;
        }
        interstitialLoaded = false;
        interstitialListener.n();
        interstitialListener.i();
    }

    public static void x() {
        y(DEFAULT_PLACEMENT);
    }

    // An unknown (empty) placement fails to show.
    public static void y(String placement) {
        if (placement.isEmpty()) {
            rewardedVideoListener.e(new c_2(1020, "Placement not found"));
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        // Every placement pays the fixed 10 Coins here; a real placement's reward is set up on the
        // ad network's side.
        rewardedVideoListener.p(new l(placement, REWARD_NAME, REWARD_AMOUNT));
        rewardedVideoListener.onRewardedVideoAdClosed();
    }

    public static void b() {
        // A fixed 25 credits per call; a real offerwall pays what the network's server reports.
        creditsEarned += OFFERWALL_CREDITS;
        offerwallListener.l();
        offerwallListener.h();
    }

    public static void w() {
        int credits = creditsEarned - creditsReported;
        creditsReported = creditsEarned;
        offerwallListener.m(credits, creditsEarned, false);
    }

    public static void i(g0 banner) {
        banner.showCreative();
        banner.listener.n();
    }

    public static void a(g0 banner) {
        if (banner != null) {
            banner.removeAllViews();
        }
    }
}
