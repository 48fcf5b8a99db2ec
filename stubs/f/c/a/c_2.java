// Stand-in for the native library loader's entry point.
package f.c.a;

public final class c_2 {
    public static d_2 a() {
        return new d_2();
    }
}
