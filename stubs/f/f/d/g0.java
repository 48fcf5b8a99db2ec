// Stand-in for the IronSource SDK's banner layout (the ad network is not rebuilt). Once a banner
// has loaded, it shows a plain solid placeholder creative of its size.
package f.f.d;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import f.f.d.q1.a;

public class g0 extends FrameLayout {
    private final z size;
    a listener;

    public g0(Activity activity, z size) {
        super(activity);
        this.size = size;
    }

    public void setBannerListener(a listener) {
        this.listener = listener;
    }

    void showCreative() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout creative = new FrameLayout(getContext());
        creative.setBackgroundColor(Color.rgb(255, 193, 7));
        creative.setWillNotDraw(false);
        addView(creative, new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
    }
}
