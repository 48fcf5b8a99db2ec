/*
 * Holds process-wide static handles that UnityBridge.initUnity fills in, plus one LifecycleHub
 * created when the class initialises, at which point a PlayGamesManager is also constructed and
 * its reference discarded.
 */
package com.welletec.fatapptrunk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.welletec.fatapptrunk.lifecycle.LifecycleHub;
import com.welletec.fatapptrunk.lifecycle.PlayGamesManager;

/**
 * Convenience handles to commonly used elements/features.
 */
@SuppressLint("StaticFieldLeak")
public class SharedState {

    public static Handler mainHandler;

    public static Activity activity;

    public static Context appContext;

    public static View rootView;


    public static final LifecycleHub lifecycleHub = new LifecycleHub();

    static {
        new PlayGamesManager();
    }
}
