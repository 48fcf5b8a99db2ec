package com.welletec.android.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Places the banner container beside the player: a vertical layout holding the player, which
 * takes the free height, and the banner container below or above it.
 */
@SuppressLint("StaticFieldLeak")
public class ADFBannerAdView {
    private static LinearLayout wrapper;
    private static FrameLayout bannerView;

    public static View encloseForBannerPlacement(Activity activity, View player) {
        wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.addView(player, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        bannerView = new FrameLayout(activity);
        bannerView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        wrapper.addView(bannerView, params);

        return wrapper;
    }

    public static FrameLayout getBannerView() {
        return bannerView;
    }

    // The container keeps its layout params when it moves.
    public static void setBannerPosition(boolean atBottom) {
        wrapper.removeView(bannerView);
        wrapper.addView(bannerView, atBottom ? 1 : 0);
    }

    public static void showBannerView() {
        bannerView.setVisibility(View.VISIBLE);
    }

    public static void hideBannerView() {
        bannerView.setVisibility(View.GONE);
    }
}
