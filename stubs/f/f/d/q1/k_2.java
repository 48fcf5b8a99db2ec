// Stand-in for the IronSource SDK's interstitial listener (the ad network is not rebuilt).
package f.f.d.q1;

import f.f.d.n1.c_2;

public interface k_2 {
    void j();

    void c();

    void onInterstitialAdClicked();

    void a(c_2 error);

    void n();

    void g(c_2 error);

    void i();
}
