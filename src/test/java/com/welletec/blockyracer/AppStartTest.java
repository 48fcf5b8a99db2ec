/*
 * Checks app startup and the game activity under Robolectric. It covers the native library
 * relinking recorded in a cache file, the launcher's task handling, and how the game activity
 * hosts the Unity player and banner and forwards calls to them. It also checks the safe area
 * reported to Unity and how UnityBridge fills SharedState and drives the lifecycle hub. Hub calls
 * are captured by a dynamic proxy that records method names with their arguments. Relink, player
 * and Unity activity is read back from log lines by tag. The first test reads the relink cache
 * before doing anything, so its contents come from application startup.
 */
package com.welletec.blockyracer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.fatapptrunk.NativeLibraries;
import com.welletec.fatapptrunk.SharedState;
import com.welletec.fatapptrunk.UnityBridge;
import com.welletec.fatapptrunk.UnityHelper;
import com.welletec.fatapptrunk.UnityThread;
import com.welletec.fatapptrunk.lifecycle.LifecycleListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only the message text of each line under the tag, in logged order; the log is not cleared
     * here.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    // A hub listener that records each call with its arguments.
    private static LifecycleListener recorder(List<String> calls) {
        return (LifecycleListener) Proxy.newProxyInstance(LifecycleListener.class.getClassLoader(), new Class<?>[]{LifecycleListener.class},
                (proxy, method, args) -> {
                    // A call with no arguments is recorded by its bare name, and one with
                    // arguments as the name followed by Arrays.toString of them, for example
                    // "onActivityResult[7, -1, null]".
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
                });
    }

    private List<String> relinkCache() throws IOException {
        // Each line holds a title, a version code and a version name joined by colons, such as
        // "fatapptrunk:2:1.1" after the version bump below; readAllLines throws IOException when
        // the file does not exist.
        return Files.readAllLines(new File(app.getCacheDir(), "fatapp_relink_cache.txt").toPath());
    }

    @Test
    public void appRelinksEachTitleAndFinishesRevivedActivitiesUntilTheGameExists() throws Exception {
        assertEquals(List.of("unity:1:1.0", "fatapptrunk:1:1.0", "fatappads:1:1.0"), relinkCache());
        // Startup relinked the main library and the trunk's Unity plugin, logged under the
        // "ReLinker" tag.
        assertEquals(List.of("relink main", "relink fatapptrunk-unityplugin"), logs("ReLinker"));

        // A plain Activity finishes at once while no game activity exists, whereas the launcher
        // set up as task root stays open.
        assertTrue(Robolectric.setupActivity(Activity.class).isFinishing());
        assertFalse(Robolectric.setupActivity(LauncherActivity.class).isFinishing());
        Robolectric.setupActivity(UnityPlayerActivity.class);
        // The looper is idled before the last check so that any work the game activity posted to
        // the main looper has run; after that a plain Activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Robolectric.setupActivity(Activity.class).isFinishing());
    }

    @Test
    public void launcherStartsTheGameAsTaskRootElseFinishesAndKeepsTheExtras() {
        Activity root = Robolectric.setupActivity(LauncherActivity.class);
        Intent started = shadowOf(root).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The game starts in a new, cleared task without animation; the flags must match exactly,
        // so any extra flag fails this check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        ActivityController<LauncherActivity> second = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("push", "race"));
        // A launcher that is not task root finishes without starting anything, yet its extras are
        // still kept in the static intentExtras and read back here.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        assertEquals("race", LauncherActivity.intentExtras.get().getString("push"));
    }

    @Test
    public void gameActivityHostsThePlayerAndForwardsItsCalls() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        // The content view's first child is a wrapper holding the Unity player at index 0 and the
        // banner container at index 1, and the splash is the player's first child.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        assertSame(game.unityPlayer, wrapper.getChildAt(0));
        assertSame(ADFBannerAdView.getBannerView(), wrapper.getChildAt(1));
        assertSame(game.splashView, game.unityPlayer.getChildAt(0));
        // Removing the splash twice leaves the player with no children, and the second call does
        // not throw.
        game.removeWelleTecSplash();
        game.removeWelleTecSplash();
        assertEquals(0, game.unityPlayer.getChildCount());

        List<String> hub = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(hub));
        // Activity results reach every hub listener as request code, result code and data;
        // RESULT_OK is -1.
        shadowOf(game).callOnActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(List.of("onActivityResult[7, -1, null]"), hub);

        ShadowLog.clear();
        // Both the key press and the character-string event are injected into the player; of the
        // two trim levels only RUNNING_CRITICAL logs lowMemory.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        game.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0));
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // newIntent, pause, stop and destroy each reach the player in that order.
        controller.newIntent(new Intent()).pause().stop().destroy();
        assertEquals(List.of("injectEvent KeyEvent", "injectEvent KeyEvent", "lowMemory", "newIntent", "pause", "stop", "destroy"), logs("UnityPlayer"));
    }

    @Test
    public void safeAreaIsTheDisplaySizeAndFollowsItsChangesUntilDestroy() {
        // At 400 by 800 dp and xxhdpi, three pixels per dp, the display is 1200 by 2400 pixels,
        // the size the safe area then reports.
        RuntimeEnvironment.setQualifiers("w400dp-h800dp-xxhdpi");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity game = controller.get();
        // checkForViewCutout reports the safe area to Unity as a FatApp message, and this display
        // reports no cutout.
        game.checkForViewCutout();
        assertEquals(List.of("FatApp.onSafeAreaChanged(1200,2400,0,0)"), logs("Unity"));
        assertFalse(game.deviceHasCutout());

        ShadowLog.clear();
        // The new qualifiers carry no density, and the safe area then reported is 800 by 400.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w800dp-h400dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("FatApp.onSafeAreaChanged(800,400,0,0)"), logs("Unity"));
        ShadowLog.clear();
        controller.pause().stop().destroy();
        // After destroy a display change sends Unity nothing, so the activity stops following the
        // display once destroyed.
        ShadowDisplayManager.changeDisplay(Display.DEFAULT_DISPLAY, "w400dp-h800dp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), logs("Unity"));
    }

    @Test
    public void relinkRunsOnANewVersionAndKeepsOtherTitlesLines() throws Exception {
        ShadowLog.clear();
        // With the version unchanged since startup, relinking fatapptrunk again logs nothing.
        NativeLibraries.PerformReLink(app, "fatapptrunk");
        assertEquals(List.of(), logs("ReLinker"));

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        info.versionCode = 2;
        info.versionName = "1.1";
        // Reinstalling the package info with code 2 and name 1.1 makes the stored fatapptrunk line
        // out of date.
        shadowOf(app.getPackageManager()).installPackage(info);
        NativeLibraries.PerformReLink(app, "fatapptrunk");
        // fatapptrunk now relinks its plugin library, and the unityx call relinks each listed
        // library in order, "missing" included.
        NativeLibraries.PerformReLink(app, "unityx", new String[]{"missing", "fatapptrunk-unityplugin"});
        assertEquals(List.of("relink fatapptrunk-unityplugin", "relink missing", "relink fatapptrunk-unityplugin"), logs("ReLinker"));
        // The cache keeps the other titles' lines and their order, updates fatapptrunk in place
        // and appends a new line for unityx.
        assertEquals(List.of("unity:1:1.0", "fatapptrunk:2:1.1", "fatappads:1:1.0", "unityx:2:1.1"), relinkCache());

        // Relinking the title "absent" fails with IOException instead of returning.
        assertThrows(IOException.class, () -> NativeLibraries.PerformReLink(app, "absent"));
    }

    @Test
    public void unityBridgeFillsSharedStateAndDrivesTheLifecycleHub() throws Exception {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        List<String> calls = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(calls));
        // initUnity fills SharedState with the activity, its application context, the window's
        // decor view and a main-looper handler, and takes the hub through create, start and
        // resume, with null passed to onCreate.
        UnityThread.run(() -> UnityBridge.initUnity(UnityPlayer.class, game));
        assertSame(game, SharedState.activity);
        assertSame(game.getApplicationContext(), SharedState.appContext);
        assertSame(game.getWindow().getDecorView(), SharedState.rootView);
        assertSame(Looper.getMainLooper(), SharedState.mainHandler.getLooper());
        assertEquals(List.of("onCreate[null]", "onStart", "onResume"), calls);
        // sendMessage logs as object.method(argument).
        UnityHelper.sendMessage("Game", "onReady", "1");
        assertEquals(List.of("Game.onReady(1)"), logs("Unity"));

        // A listener added later is brought up to the hub's state at once.
        List<String> late = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(late));
        assertEquals(List.of("onCreate[null]", "onStart", "onResume"), late);
        // setAppActive(true), once the looper has run, leaves the hub at created: a listener added
        // now gets only onCreate.
        UnityBridge.setAppActive(true);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> paused = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(paused));
        assertEquals(List.of("onCreate[null]"), paused);

        // setAppActive(false) brings the hub back through start and resume, and shutdownUnity then
        // ends with onDestroy and clears SharedState.activity.
        UnityBridge.setAppActive(false);
        UnityThread.run(UnityBridge::shutdownUnity);
        assertEquals(List.of("onCreate[null]", "onStart", "onResume", "onPause", "onStop", "onStart", "onResume", "onDestroy"), calls);
        assertNull(SharedState.activity);
    }
}
