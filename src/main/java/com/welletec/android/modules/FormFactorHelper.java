/*
 * Picks a size class from the physical screen size and wraps it with the activity in a new g0.
 * Pixel counts are divided by each axis's dots per inch to get inches, and the diagonal in inches
 * decides between z.e and z.d.
 */
package com.welletec.android.modules;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import f.f.d.g0;
import f.f.d.z;

final class FormFactorHelper {
    static g0 createSizeContext(Activity activity) {
        return new g0(activity, computeSizeClass(activity.getWindow()));
    }

    private static z computeSizeClass(Window window) {
        window.getDecorView();

        Display display = window.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidthPx = metrics.widthPixels,
            screenHeightPx = metrics.heightPixels;
        // xdpi and ydpi are used separately because density can differ per axis. For example, 1080
        // by 1920 pixels at 420 dpi gives 2.57 by 4.57 inches and a diagonal of about 5.24, so z.d
        // is returned.
        double screenWidthInches = (double) screenWidthPx / metrics.xdpi;
        double screenHeightInches = (double) screenHeightPx / metrics.ydpi;
        double diagonalDistance = Math.sqrt(Math.pow(screenWidthInches, 2) + Math.pow(screenHeightInches, 2));
        // Screens with a diagonal of at least 7 inches
        if (diagonalDistance >= 7) {
            return z.e;
        }

        return z.d;
    }
}
