// Stand-in for the ad SDK's log utility (outside this project): debug lines to android.util.Log.
package com.hyprmx.android.sdk.utility;

import android.util.Log;

public final class HyprMXLog {
    public static void d(String message) {
        Log.d("HyprMX", message);
    }
}
