// Stand-in for the native library loader's error: a library could not be found or loaded.
package f.c.a;

public class b_2 extends RuntimeException {
    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
