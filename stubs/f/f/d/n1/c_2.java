// Stand-in for the IronSource SDK's error (the ad network is not rebuilt): a code and a message.
package f.f.d.n1;

/**
 * Lacks the SDK error's code and message getters.
 */
public class c_2 {
    private final int code;
    private final String message;

    public c_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "errorCode:" + code + ", errorMessage:" + message;
    }
}
