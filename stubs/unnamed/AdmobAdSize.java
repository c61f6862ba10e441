// Stand-in for the Google Mobile Ads sizes (not served on Maven Central): width and height in dp.
package unnamed;

public class AdmobAdSize {
    public static final AdmobAdSize BANNER_SIZE = new AdmobAdSize(320, 50);
    public static final AdmobAdSize SMALL_NATIVE_SIZE = new AdmobAdSize(320, 100);
    public static final AdmobAdSize BIG_NATIVE_SIZE = new AdmobAdSize(300, 250);

    public final int width;
    public final int height;

    public AdmobAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
