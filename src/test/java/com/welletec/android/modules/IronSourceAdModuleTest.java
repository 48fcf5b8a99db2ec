/*
 * Checks the IronSource ad module as the Unity side sees it: each test reads the calls the module
 * makes into Unity, which are logged under the "Unity" tag, after running the main looper's queued
 * work. Setup attaches a game activity to the Unity bridge, starts the module on the script thread
 * and keeps the startup messages for the first test. It then resets two static AdCallback fields,
 * so consent and the default reward name start the same in every test. The tests cover the banner,
 * interstitial reload, rewarded video timing, the offer wall, and banner position across activity
 * recreation.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.welletec.blockyracer.UnityPlayerActivity;
import com.welletec.fatapptrunk.UnityBridge;
import com.welletec.fatapptrunk.UnityThread;
import com.unity3d.player.UnityPlayer;

import f.f.d.p1.l;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IronSourceAdModuleTest {
    private IronSourceAdModule ads;
    private List<String> startMessages;

    /**
     * Advances the main looper's clock by the wait and runs everything due by then, then drains
     * the Unity log; a nonzero wait is how tests reach callbacks posted with a delay.
     */
    private static List<String> messages(Duration wait) {
        shadowOf(Looper.getMainLooper()).idleFor(wait);
        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    private static List<String> messages() {
        // A zero wait runs only work that is already due, without moving the clock.
        return messages(Duration.ZERO);
    }

    @Before
    public void startAds() throws Exception {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        // The one-element array carries the module out of the lambda, because a captured local
        // must be effectively final.
        AdModule[] module = new AdModule[1];
        UnityThread.run(() -> {
            UnityBridge.initUnity(UnityPlayer.class, game);
            module[0] = AdCallback.startIronSource(false);
        });
        ads = (IronSourceAdModule) module[0];
        startMessages = messages();
        // These are static fields shared by every test, so they are reset after start: consent off
        // and "gems" as the default reward name.
        AdCallback.consentGiven = false;
        AdCallback.lastName = "gems";
    }

    @Test
    public void startRegistersTheListenersAndPlacesTheBanner() {
        // Start sends exactly one controlAdapter message, and the banner view is already parented
        // to the shared banner container.
        assertEquals(List.of("AdFramework.controlAdapter(0,1,true)"), startMessages);
        assertSame(ADFBannerAdView.getBannerView(), ads.banner.bannerView.getParent());
        // Later tests rely on "Level" being a known name and "Bonus" a known placement.
        assertTrue(ads.hasName("Level"));
        assertTrue(ads.hasPlacement("Bonus"));
    }

    @Test
    public void interstitialLoadsShowsAndReloads() {
        // The interstitial is ready only after loadInterstitial, which reports controlAdapter with
        // true.
        assertFalse(ads.isInterstitialReady());
        ads.loadInterstitial();
        assertTrue(ads.isInterstitialReady());
        assertEquals(List.of("AdFramework.controlAdapter(0,2,true)"), messages());
        ads.showInterstitial("", "");
        // The first show, with empty name and placement, reports controlAdapter false and then
        // checkAdapter true; the second show, named "Level", follows at once and reports
        // checkAdapter false.
        assertEquals(List.of("AdFramework.controlAdapter(0,2,false)", "AdFramework.checkAdapter(true)"), messages());
        ads.showInterstitial("", "Level");
        assertEquals(List.of("AdFramework.controlAdapter(0,2,false)", "AdFramework.checkAdapter(false)"), messages());
        // Readiness comes back by delayed main-looper work, so the true message appears only once
        // the clock moves by a second.
        assertEquals(List.of("AdFramework.controlAdapter(0,2,true)"), messages(Duration.ofSeconds(1)));
    }

    @Test
    public void rewardedVideoReportsItsRewardWhicheverCallbackComesFirst() {
        ads.requestRewardedAvailability();
        assertEquals(List.of("AdFramework.controlAdapter(0,1,true)"), messages());
        ads.launchRewardedVideo("", "", "");
        // With no placement and consent off, the reward is 1 of the default name "gems".
        assertEquals(List.of("AdFramework.checkAdapter(true)", "AdFramework.reportRevenue(1,gems,null,false)"), messages());

        AdCallback.consentGiven = true;
        ads.launchRewardedVideo("", "", "Bonus");
        // With consent given and placement "Bonus", the reward reported is 10 Coins.
        assertEquals(List.of("AdFramework.checkAdapter(true)", "AdFramework.reportRevenue(10,Coins,null,false)"), messages());
        ads.rewardedVideo.listener.onRewardedVideoAdClosed();
        // Closing right after the reward was reported sends nothing at once.
        assertEquals(List.of(), messages());
        // Calling p with an l built from "Bonus", "Stars" and 3 after the close gives one report
        // with those values, 3 Stars, and no second report within the two-second idle.
        ads.rewardedVideo.listener.p(new l("Bonus", "Stars", 3));
        assertEquals(List.of("AdFramework.checkAdapter(true)", "AdFramework.reportRevenue(3,Stars,null,false)"), messages(Duration.ofSeconds(2)));

        AdCallback.consentGiven = false;
        ads.rewardedVideo.listener.onRewardedVideoAdClosed();
        // A close with no reward callback reports on its own after exactly two seconds: nothing at
        // 1999 ms, then a reward of 0 with the default name one millisecond later.
        assertEquals(List.of(), messages(Duration.ofMillis(1999)));
        assertEquals(List.of("AdFramework.checkAdapter(true)", "AdFramework.reportRevenue(0,gems,null,false)"), messages(Duration.ofMillis(1)));
    }

    @Test
    public void offerWallShowsAndReportsCredits() {
        ads.showOfferWall("");
        // Showing the offer wall reports checkAdapter(true) only.
        assertEquals(List.of("AdFramework.checkAdapter(true)"), messages());
        ads.requestOfferWallCredits("");
        ads.requestOfferWallCredits("");
        // On the repeated request the first value falls from 25 to 0 while the second stays 25.
        assertEquals(List.of("AdFramework.checkAdAvailable(25,25,false)", "AdFramework.checkAdAvailable(0,25,false)"), messages());
    }

    @Test
    public void bannerShowsBelowOrAboveThePlayerAndHides() throws Exception {
        ViewGroup container = ADFBannerAdView.getBannerView();
        // The wrapper also holds the Unity player, so the container's index in it tells whether
        // the banner sits before or after the player.
        ViewGroup wrapper = (ViewGroup) container.getParent();
        ads.loadBanner();
        assertEquals(List.of("AdFramework.controlAdapter(0,3,true)"), messages());
        // Loading alone reports the banner and leaves the container hidden.
        assertEquals(View.GONE, container.getVisibility());

        // Showing at true puts the container at index 1, after the player; false moves it to index
        // 0.
        ads.showBannerAt(true);
        assertEquals(List.of("AdFramework.onBannerShowing(true,true,50)"), messages());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, wrapper.indexOfChild(container));
        ads.showBannerAt(false);
        assertEquals(List.of("AdFramework.onBannerShowing(true,false,50)"), messages());
        assertEquals(0, wrapper.indexOfChild(container));

        // The activity is recreated while the banner shows: a new banner shows in the new container.
        UnityThread.run(UnityBridge::shutdownUnity);
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        UnityThread.run(() -> UnityBridge.initUnity(UnityPlayer.class, game));
        // The container is fetched again because the recreated activity has a new one; restarting
        // Unity reloads the banner and reshows it at the last position, false, with no call to the
        // module.
        container = ADFBannerAdView.getBannerView();
        assertEquals(List.of("AdFramework.controlAdapter(0,3,true)", "AdFramework.onBannerShowing(true,false,50)"), messages());
        assertEquals(View.VISIBLE, container.getVisibility());

        ads.hideBanner();
        // Hiding reports the banner off with a last value of 0 and hides the new container.
        assertEquals(List.of("AdFramework.onBannerShowing(false,false,0)"), messages());
        assertEquals(View.GONE, container.getVisibility());
    }
}
