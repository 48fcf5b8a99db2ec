/*
 * Holds listeners in the order they are added and repeats each activity call to them, keeping
 * three flags for how far the activity has come. addListener replays onCreate, onStart and
 * onResume, in that order, for each flag that is set, so a listener added while resumed gets all
 * three at once. onActivityResult is forwarded but never recorded or replayed.
 */
package com.welletec.fatapptrunk.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards each lifecycle call to every listener added. A listener added later is brought up to
 * the state the hub is in (created, started, resumed) at once.
 */
public class LifecycleHub implements LifecycleListener {
    private final List<LifecycleListener> listeners = new ArrayList<>();

    private boolean created;
    private boolean started;
    private boolean resumed;
    /**
     * Kept for replay; after onDestroy it stays set, but created is false, so it is not passed on.
     */
    private Bundle savedInstanceState;

    public void addListener(LifecycleListener listener) {
        // Duplicates are not checked, so a listener added twice receives every later call twice.
        listeners.add(listener);

        if(created) {
            listener.onCreate(savedInstanceState);
        }
        if(started) {
            listener.onStart();
        }
        if(resumed) {
            listener.onResume();
        }
    }

    // A copy is walked, so a listener may add another while a call is forwarded.
    private List<LifecycleListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flag is set before the snapshot is taken, so a listener added during the loop gets
        // onCreate once from addListener's replay and is not in the snapshot to get it again.
        created = true;
        this.savedInstanceState = savedInstanceState;
        for(LifecycleListener listener : snapshot()) {
            listener.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        started = true;
        for(LifecycleListener listener : snapshot()) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        for(LifecycleListener listener : snapshot()) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        for(LifecycleListener listener : snapshot()) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        started = false;
        for(LifecycleListener listener : snapshot()) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        created = false;
        for(LifecycleListener listener : snapshot()) {
            listener.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for(LifecycleListener listener : snapshot()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
