/*
 * Drives the Play Games bridge from a separate script thread under Robolectric and checks two
 * things: the messages it sends back to Unity, which arrive as log lines under the "Unity" tag,
 * and the screens it starts. Before each test a fresh game activity is attached to the Unity
 * bridge and the log is cleared, so each assertion sees only messages from its own steps. One test
 * walks through sign-in, a sign-out made inside a Play Games screen, and a cancelled sign-in. The
 * other checks that screens, achievements and scores do nothing until an account is signed in.
 */
package com.welletec.android.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.welletec.blockyracer.UnityPlayerActivity;
import com.welletec.fatapptrunk.UnityBridge;
import com.welletec.fatapptrunk.UnityThread;
import com.welletec.fatapptrunk.lifecycle.PlayGamesManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesBridgeTest {
    private UnityPlayerActivity game;

    /**
     * Collects only the message text of each log line under the tag, in logged order, and leaves
     * the log as it is, so a later read sees the same lines again.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * Reads the Unity messages and then clears the whole log, so each call returns only what
     * arrived since the previous read or clear.
     */
    private static List<String> unityMessages() {
        List<String> messages = logs("Unity");
        ShadowLog.clear();
        return messages;
    }

    /**
     * Takes the newest activity started for a result and removes it from the shadow's queue, so
     * repeated calls walk back through older screens; with nothing started the shadow returns null
     * and reading its intent throws.
     */
    private Intent nextScreen() {
        return shadowOf(game).getNextStartedActivityForResult().intent;
    }

    @Before
    public void startGame() throws Exception {
        // The activity is created, started and resumed first, and initUnity is then called on the
        // script thread, as Unity would call it.
        game = Robolectric.setupActivity(UnityPlayerActivity.class);
        UnityThread.run(() -> UnityBridge.initUnity(UnityPlayer.class, game));
        // Clearing here drops whatever setup logged, which keeps startup messages out of each
        // test's first unityMessages() read.
        ShadowLog.clear();
    }

    @Test
    public void signInSignOutAndFailedSignIn() throws Exception {
        // Without Play services, Awake shows the error dialog and registers nothing.
        UnityThread.run(() -> GoogleGamesBridge.Awake(true));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The empty list shows that no sign-in state reached Unity while the error dialog was up.
        assertEquals(List.of(), unityMessages());

        // Installing a package with the Play services package name is the only change before the
        // second Awake, which then reports state to Unity.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(game.getPackageManager()).installPackage(playServices);
        UnityThread.run(() -> GoogleGamesBridge.Awake(true));
        // With no account yet, Awake reports signed-out state 0 and then an authentication
        // failure, in that order.
        assertEquals(List.of("GoogleServicesManager.refreshSignInState(0)", "GoogleServicesManager.onAuthenticationFailed()"), unityMessages());

        UnityThread.run(GoogleGamesBridge::StartSignIn);
        Intent signIn = nextScreen();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.getAction());
        // Returning RESULT_OK with an account id extra stands for the player choosing "player-1";
        // success with that id comes before state 1.
        shadowOf(game).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_ID, "player-1"));
        assertEquals(List.of("GoogleServicesManager.onAuthenticationSuccess(player-1)", "GoogleServicesManager.refreshSignInState(1)"), unityMessages());
        // A second sign-in while signed in starts no sign-in screen.
        UnityThread.run(GoogleGamesBridge::StartSignIn);
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // The player signed out inside a Play Games screen.
        shadowOf(game).callOnActivityResult(0x40003, PlayGamesManager.RESULT_RECONNECT_REQUIRED, null);
        // The same pair as after a fresh Awake, state 0 then a failure, and the stored account is
        // gone afterwards.
        assertEquals(List.of("GoogleServicesManager.refreshSignInState(0)", "GoogleServicesManager.onAuthenticationFailed()"), unityMessages());
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        // Signing out when already signed out sends Unity nothing.
        UnityThread.run(GoogleGamesBridge::StartSignOut);
        assertEquals(List.of(), unityMessages());

        UnityThread.run(GoogleGamesBridge::StartSignIn);
        // A cancelled sign-in is reported as a failure and also shows an alert whose message is
        // the socialframework "other error" string.
        shadowOf(game).receiveResult(nextScreen(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of("GoogleServicesManager.refreshSignInState(0)", "GoogleServicesManager.onAuthenticationFailed()"), unityMessages());
        assertEquals(game.getString(com.welletec.modules.socialframework.R.string.gamehelper_sign_in_other_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void playGamesScreensAchievementsAndScoresNeedAnAccount() throws Exception {
        // Before any sign-in these calls start no screen and send Unity nothing.
        UnityThread.run(() -> {
            GoogleGamesBridge.StartAchievementsActivity();
            GoogleGamesBridge.SubmitAchievement("first-race", 100);
            GoogleGamesBridge.SubmitScore("laps", 12, 3);
        });
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(List.of(), unityMessages());

        // Marks an account signed in directly on the GamesServices singleton, without the sign-in
        // screen; the log is cleared after it so its own messages are not counted below.
        GamesServices.INSTANCE.onSignedIn(new GoogleSignInAccount("player-1"));
        ShadowLog.clear();
        UnityThread.run(() -> {
            GoogleGamesBridge.StartAchievementsActivity();
            GoogleGamesBridge.StartLeaderboardActivity("laps");
            // An empty leaderboard id still opens a screen, but without a leaderboard id extra, as
            // the null on the newest screen shows.
            GoogleGamesBridge.StartLeaderboardActivity("");
        });
        // The screens come back newest first.
        assertNull(nextScreen().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals("laps", nextScreen().getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, nextScreen().getAction());

        UnityThread.run(() -> {
            GoogleGamesBridge.SubmitAchievement("first-race", 100);
            // The batch pairs ids and values by position in the two comma-separated strings:
            // ten-races gets 40 and all-tracks gets 100; a pair of empty strings adds nothing.
            GoogleGamesBridge.SubmitAchievementsBatch("ten-races,all-tracks", "40,100");
            GoogleGamesBridge.SubmitAchievementsBatch("", "");
        });
        // A value of 100 unlocks and 40 sets steps; Unity hears of a progress change for
        // first-race and ten-races, but not for all-tracks from the batch.
        assertEquals(List.of("unlock first-race", "setSteps ten-races 40", "unlock all-tracks"), logs("PlayGames"));
        assertEquals(List.of("GameServicesManager.onAchievementProgressChanged(first-race)",
                "GameServicesManager.onAchievementProgressChanged(ten-races)"), unityMessages());

        UnityThread.run(() -> {
            // The submitted score is echoed to Unity as JSON with the tag as a string, while an
            // empty leaderboard id is reported as a failure.
            GoogleGamesBridge.SubmitScore("laps", 12, 3);
            GoogleGamesBridge.SubmitScore("", 12, 3);
        });
        assertEquals(List.of("GoogleServicesManager.onSubmitScoreSuccess({\"leaderboardId\":\"laps\",\"score\":12,\"tag\":\"3\"})",
                "GoogleServicesManager.onSubmitScoreFailed()"), unityMessages());
    }
}
