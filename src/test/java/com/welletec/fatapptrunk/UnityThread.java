package com.welletec.fatapptrunk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Runs part of Unity's scripts on a thread of its own, as Unity does, while the main looper runs. */
public final class UnityThread {
    public interface Script {
        void run() throws Exception;
    }

    public static void run(Script script) throws InterruptedException {
        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            // A looper is prepared so the script can create handlers on its own thread.
            Looper.prepare();
            try {
                script.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "UnityMain");
        thread.start();
        // The main looper keeps idling while the script runs, so calls that wait on main-thread
        // work can finish. join(5) polls every 5 ms.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(5);
        }
        // This runs work the script posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        if (failure[0] != null) {
            // The failure is rethrown on the test thread; otherwise the exception would stay on
            // the script's thread and the test would pass.
            throw new AssertionError(failure[0]);
        }
    }
}
