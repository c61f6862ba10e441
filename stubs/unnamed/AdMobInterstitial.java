// Stand-in for the Google Mobile Ads interstitial (not served on Maven Central): a load is
// answered on the main looper with a blank ad; show opens and closes it.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdMobInterstitial {
    private String adUnitId;
    private AdMobListener listener;
    private boolean loaded;

    public AdMobInterstitial(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdMobListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdMobRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdMobInterstitial.this.loaded = true;
                AdMobInterstitial.this.listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Calls back even when not loaded; the real ad then shows nothing.
     */
    public void show() {
        // A shown ad is used up, so the listener may load the next one from onAdClosed.
        this.loaded = false;
        this.listener.onAdOpened();
        this.listener.onAdClosed();
    }
}
