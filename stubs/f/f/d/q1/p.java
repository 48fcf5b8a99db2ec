// Stand-in for the IronSource SDK's offerwall listener (the ad network is not rebuilt).
package f.f.d.q1;

import f.f.d.n1.c_2;

public interface p {
    void h();

    void f(c_2 error);

    boolean m(int credits, int totalCredits, boolean totalCreditsFlag);

    void r(c_2 error);

    void l();

    void s(boolean available);
}
