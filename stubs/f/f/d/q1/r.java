// Stand-in for the IronSource SDK's rewarded-video listener (the ad network is not rebuilt).
package f.f.d.q1;

import f.f.d.n1.c_2;
import f.f.d.p1.l;

public interface r {
    void e(c_2 error);

    void k(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdClosed();

    void q(l placement);

    void p(l placement);

    void d();

    void o();
}
