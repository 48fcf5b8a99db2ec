// Stand-in for the IronSource SDK's banner listener (the ad network is not rebuilt).
package f.f.d.q1;

import f.f.d.n1.c_2;

public interface a {
    void n();

    void b(c_2 error);

    void m();

    void f();

    void h();

    void l();
}
