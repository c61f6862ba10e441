// Stand-in for the Google Mobile Ads banner view (not served on Maven Central): a load is
// answered on the main looper with a blank view of the ad size.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdmobBannerView extends View {
    private String adUnitId;
    private AdMobListener listener;

    public AdmobBannerView(Context context) {
        super(context);
    }

    public void setAdSize(AdmobAdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As big as the ad size, like a real banner, not as big as its container.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdMobListener listener) {
        this.listener = listener;
    }

    /**
     * Needs no ad size or unit id, unlike the real view, which then throws.
     */
    public void loadAd(AdMobRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdmobBannerView.this.listener.onAdLoaded();
            }
        });
    }
}
