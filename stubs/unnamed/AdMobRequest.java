// Stand-in for the Google Mobile Ads request (not served on Maven Central).
package unnamed;

public class AdMobRequest {

    public static class Builder {

        public AdMobRequest build() {
            return new AdMobRequest();
        }
    }
}
