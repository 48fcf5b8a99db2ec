// Stand-in for the display helper: the display's real size in pixels and whether it has a cutout.
package com.qmuiteam.qmui.b;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

public final class d_2 {
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int n(Context context) {
        return realMetrics(context).widthPixels;
    }

    public static int l(Context context) {
        return realMetrics(context).heightPixels;
    }

    public static boolean q(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
