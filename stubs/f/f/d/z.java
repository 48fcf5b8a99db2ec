// Stand-in for the IronSource SDK's banner sizes (the ad network is not rebuilt), in dp.
package f.f.d;

public class z {
    public static final z d = new z(320, 50);
    public static final z e = new z(728, 90);

    final int width;
    final int height;

    /**
     * Private here, unlike the SDK's public constructor for custom sizes.
     */
    private z(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
