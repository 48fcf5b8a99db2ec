/*
 * Connects the Unity plugin to the Android side: initUnity loads the native plugin, fills
 * SharedState on the main thread and drives the lifecycle hub through create, start and resume.
 * setAppActive posts pause and stop, or start and resume, to the hub. shutdownUnity posts destroy
 * and clears the stored activity. Both of these need the main handler that initUnity stores.
 */
package com.welletec.fatapptrunk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

public class UnityBridge {
    private static native void i(Handler handler);
    @Keep
    private static long nativeReference;

    /**
     * Wraps a reference value fixed at construction and passes that same value back to native code
     * each time it runs.
     */
    @Keep
    static class NativeRunnable implements Runnable {
        final long mReference;

        NativeRunnable(long reference) {
            mReference = reference;
        }

        @Override
        public void run() {
            a(mReference);
        }

        private native static void a(long reference);
    }

    // Blocks until the main thread has filled in the shared state.
    @Keep
    public static void initUnity(Class<?> player, final Activity activity) {
        // The plugin library is loaded before i is called, since native methods can only bind once
        // their library is loaded.
        System.loadLibrary("fatapptrunk-unityplugin");

        UnityHelper.init(player);

        final Handler handler = new Handler(Looper.getMainLooper());
        final Object lock = new Object();
        // A one-element array serves as a flag the posted runnable can set; testing it in a loop
        // before waiting covers a notify that comes first and spurious wakeups. The caller must
        // not be the main thread, which would wait on work only it can run.
        final boolean[] complete = {false};
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedState.appContext = activity.getApplicationContext();
                SharedState.activity = activity;
                SharedState.rootView = activity.getWindow().getDecorView().getRootView();

                // Only the first call stores the handler and passes it to native code; later calls
                // just refresh the context, activity and root view.
                if(SharedState.mainHandler == null) {
                    SharedState.mainHandler = handler;
                    i(handler);
                }

                // The waiting caller is released before the hub's create, start and resume run, so
                // these may still be in progress when initUnity returns.
                synchronized (lock) {
                    complete[0] = true;
                    lock.notify();
                }

                SharedState.lifecycleHub.onCreate(null);
                SharedState.lifecycleHub.onStart();
                SharedState.lifecycleHub.onResume();
            }
        });

        synchronized (lock) {
            while(!complete[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Keep
    public static void setAppActive(boolean paused) {
        // A true argument posts pause then stop; false posts start then resume.
        if(paused) {
            SharedState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SharedState.lifecycleHub.onPause();
                    SharedState.lifecycleHub.onStop();
                }
            });
        } else {
            SharedState.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    SharedState.lifecycleHub.onStart();
                    SharedState.lifecycleHub.onResume();
                }
            });
        }
    }

    @Keep
    public static void shutdownUnity() {
        final Object lock = new Object();
        final boolean[] complete = {false};

        SharedState.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SharedState.lifecycleHub.onDestroy();

                SharedState.activity = null;

                synchronized(lock) {
                    complete[0] = true;
                    lock.notify();
                }
            }
        });

        synchronized(lock) {
            while(!complete[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
