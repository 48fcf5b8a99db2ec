// Stand-in for the ad SDK's thread check (outside this project): fails off the main looper's thread.
package com.hyprmx.android.sdk.assert_;

import android.os.Looper;

public class ThreadAssert {
    public void runningOnMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not running on the main thread: " + Thread.currentThread().getName());
        }
    }
}
