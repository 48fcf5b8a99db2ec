// Stand-in for the Unity engine's player view (the engine is not rebuilt): a plain FrameLayout that
// logs each call the activity makes (tag "UnityPlayer") and each message sent to the game (tag "Unity").
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logged here.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }

    private static void record(String call) {
        Log.i("UnityPlayer", call);
    }

    public void destroy() { record("destroy"); }
    public void pause() { record("pause"); }
    public void resume() { record("resume"); }
    public void start() { record("start"); }
    public void stop() { record("stop"); }
    public void lowMemory() { record("lowMemory"); }
    public void configurationChanged(Configuration config) { record("configurationChanged"); }
    public void windowFocusChanged(boolean hasFocus) { record("windowFocusChanged " + hasFocus); }
    public void newIntent(Intent intent) { record("newIntent"); }

    /**
     * Claims every event as handled, though nothing reaches a game.
     */
    public boolean injectEvent(InputEvent event) {
        record("injectEvent " + event.getClass().getSimpleName());
        return true;
    }
}
