/*
 * Hosts the Unity player: onCreate builds a splash-covered player wrapped for banner placement and
 * registers a display listener, and the activity forwards its lifecycle, configuration, focus,
 * input and memory callbacks to the player. Methods kept for Unity send the safe-area message to
 * the "FatApp" object, answer a cutout check and remove the splash on the UI thread. Activity
 * results go to the shared lifecycle hub instead of the player.
 */
package com.welletec.blockyracer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Keep;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.fatapptrunk.SharedState;
import com.qmuiteam.qmui.b.d_2;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    protected UnityPlayer unityPlayer;

    protected View splashView = null;

    private DisplayManager.DisplayListener displayListener;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The "unity" extra is passed through filterUnityArgument and written back before the
        // player is built, so later reads of the intent get the filtered value; the base filter
        // returns it unchanged.
        String unityArg = getIntent().getStringExtra("unity");
        unityArg = filterUnityArgument(unityArg);
        getIntent().putExtra("unity", unityArg);

        unityPlayer = new UnityPlayer(this);
        // The view returned here, not the player itself, becomes the content view below.
        View encloseStub = ADFBannerAdView.encloseForBannerPlacement(this, unityPlayer);
        splashView = LayoutInflater.from(getBaseContext()).inflate(R.layout.splash_screen, null, false);
        // The splash stays on top of the player until removeWelleTecSplash runs.
        unityPlayer.addView(splashView);
        setContentView(encloseStub);
        unityPlayer.requestFocus();

        // Only display changes matter: each one sends the safe area to Unity again.
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId)
            {
            }

            @Override
            public void onDisplayRemoved(int displayId)
            {
            }

            @Override
            public void onDisplayChanged(int displayId)
            {
                checkForViewCutout();
            }
        };
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).registerDisplayListener(displayListener, new Handler());
    }

    protected String filterUnityArgument(String arg) {
        return arg;
    }

    @Keep
    public void checkForViewCutout()
    {
        // The two values from d_2 go into a comma-separated message with two trailing zeros, e.g.
        // 1080 and 2340 become "1080,2340,0,0", sent to the Unity object "FatApp" as
        // onSafeAreaChanged.
        int width = d_2.n(this);
        int height = d_2.l(this);

        String msg = String.format("%d,%d,0,0", width, height);

        UnityPlayer.UnitySendMessage("FatApp", "onSafeAreaChanged", msg);
    }

    @Keep
    public boolean deviceHasCutout()
    {
        return d_2.q(this);
    }

    @Keep
    public void removeWelleTecSplash()
    {
        // The view change is posted to the UI thread, and the null check turns every call after
        // the first removal into a no-op.
        this.runOnUiThread(() -> {
            if(splashView != null) {
                unityPlayer.removeView(splashView);
                splashView = null;
            }
        });
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
        ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).unregisterDisplayListener(displayListener);
        // The display listener is unregistered first, so no change callback reaches the destroyed
        // player.
        unityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        unityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        unityPlayer.resume();
    }

    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE key events are injected here; all others take the normal dispatch
        // path, which reaches onKeyDown or onKeyUp when no view consumes them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)     { return unityPlayer.injectEvent(event); }
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)       { return unityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)            { return unityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)    { return unityPlayer.injectEvent(event); }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical level counts as low memory; other trim levels just reach the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            unityPlayer.lowMemory();
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // Replacing the stored intent makes later getIntent calls return this newer one.
        setIntent(intent);

        unityPlayer.newIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        unityPlayer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unityPlayer.stop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the shared lifecycle hub, not to the Unity player.
        SharedState.lifecycleHub.onActivityResult(requestCode, resultCode, data);
    }
}
