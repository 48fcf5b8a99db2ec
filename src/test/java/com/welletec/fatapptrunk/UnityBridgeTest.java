package com.welletec.fatapptrunk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.welletec.blockyracer.UnityPlayerActivity;
import com.welletec.fatapptrunk.lifecycle.LifecycleListener;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {
    private static LifecycleListener recorder(List<String> calls) {
        return new LifecycleListener() {
            @Override public void onCreate(Bundle savedInstanceState) { calls.add("create"); }
            @Override public void onStart() { calls.add("start"); }
            @Override public void onResume() { calls.add("resume"); }
            @Override public void onPause() { calls.add("pause"); }
            @Override public void onStop() { calls.add("stop"); }
            @Override public void onDestroy() { calls.add("destroy"); }
            @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result"); }
        };
    }

    @Test
    public void bridgeFillsSharedStateAndDrivesTheLifecycleHub() throws Exception {
        UnityPlayerActivity game = Robolectric.setupActivity(UnityPlayerActivity.class);
        List<String> calls = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(calls));
        assertEquals(List.of(), calls);

        UnityThread.run(() -> UnityBridge.initUnity(UnityPlayer.class, game));
        assertSame(game, SharedState.activity);
        assertSame(game.getApplicationContext(), SharedState.appContext);
        assertSame(game.getWindow().getDecorView(), SharedState.rootView);
        assertSame(Looper.getMainLooper(), SharedState.mainHandler.getLooper());
        assertEquals(List.of("create", "start", "resume"), calls);
        UnityHelper.sendMessage("Game", "onReady", "1");
        assertEquals("Game.onReady(1)", ShadowLog.getLogsForTag("Unity").get(0).msg);

        List<String> late = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(late));
        assertEquals(List.of("create", "start", "resume"), late);

        UnityBridge.setAppActive(true);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> paused = new ArrayList<>();
        SharedState.lifecycleHub.addListener(recorder(paused));
        assertEquals(List.of("create"), paused);
        UnityBridge.setAppActive(false);
        UnityThread.run(UnityBridge::shutdownUnity);
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "start", "resume", "destroy"), calls);
        assertNull(SharedState.activity);
    }
}
