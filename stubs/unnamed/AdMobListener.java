// Stand-in for the Google Mobile Ads listener (not served on Maven Central).
package unnamed;

public abstract class AdMobListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
