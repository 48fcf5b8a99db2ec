package com.welletec.blockyracer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.welletec.android.modules.AdCallback;
import com.welletec.android.modules.AdModule;
import com.welletec.android.modules.GoogleGamesBridge;
import com.welletec.fatapptrunk.UnityBridge;
import com.welletec.fatapptrunk.UnityThread;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The start: Android launches the game through FatApp and LauncherActivity, then Unity's scripts
 * start the trunk, Play Games and the ads, sign in, and show an interstitial and a rewarded video. Prints the messages that reach Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void gameStartsAndSignsIn() throws Exception {
        // The device has Play services.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Play services is installed before anything starts, so Awake in the scripts finds it.
        shadowOf(Robolectric.setupActivity(Activity.class).getPackageManager()).installPackage(playServices);

        Activity launcher = Robolectric.setupActivity(LauncherActivity.class);
        Intent launch = shadowOf(launcher).getNextStartedActivity();
        // The game is built from the launcher's intent, so it carries the launch flags.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        System.out.println("started: " + game.getApplication().getClass().getSimpleName() + ", " + launcher.getLocalClassName() + " -> " + game.getLocalClassName());

        AdModule[] ads = new AdModule[1];
        // All of these run in one Unity-thread pass; the sign-in screen started here is read just
        // below.
        UnityThread.run(() -> {
            UnityBridge.initUnity(UnityPlayer.class, game);
            GoogleGamesBridge.Awake(true);
            GoogleGamesBridge.StartSignIn();
            ads[0] = AdCallback.startIronSource(false);
        });
        // The player picks an account on Google's sign-in screen.
        Intent signIn = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "player-1"));
        // The scripts call the ad module on the main thread: one interstitial, one rewarded video.
        AdCallback.lastName = "coins";
        ads[0].loadInterstitial();
        // The load's main-thread callbacks run before the interstitial is shown.
        shadowOf(Looper.getMainLooper()).idle();
        ads[0].showInterstitial("", "");
        ads[0].launchRewardedVideo("", "", "");
        // The ad callbacks the main thread has queued run before the scripts go on.
        shadowOf(Looper.getMainLooper()).idle();
        UnityThread.run(() -> {
            game.removeWelleTecSplash();
            game.checkForViewCutout();
        });

        List<String> messages = ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
        messages.forEach(message -> System.out.println("to Unity: " + message));
        assertTrue(messages.contains("GoogleServicesManager.onAuthenticationSuccess(player-1)"));
        assertTrue(messages.contains("GoogleServicesManager.refreshSignInState(1)"));
        assertTrue(messages.contains("AdFramework.checkAdapter(true)"));
        assertTrue(messages.contains("AdFramework.reportRevenue(1,coins,null,false)"));
        // checkForViewCutout runs last, so its safe-area message must be the last one.
        assertTrue(messages.get(messages.size() - 1).startsWith("FatApp.onSafeAreaChanged("));
        assertNull(game.splashView);
    }
}
