/*
 * Binder interface for driving an interstitial ad. It covers attaching listeners and callbacks,
 * loading with a request parcel and load callback, and showing with a wrapped response and an
 * immersive flag. It also offers queries for loaded state, metadata, adapter class name, video
 * controller and ad info.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface InterstitialAdProxy extends IInterface {
    String getMediationAdapterClassName();

    void setAdSizeListener(AdSizeCallback adListener);

    void setFullScreenListener(FullScreenCallback fullScreenListener);

    void setAdListener(AdListenerProxy adListener);

    Bundle getAdMetadata();

    boolean isLoaded();

    void setAdUnit(AdRequestParcel adRequest, LoadCallback callback);

    VideoControllerProxy getVideoController();

    void setAppEventListener(InterstitialAppEventListener appEventListener);

    void setAdRequest(ObjectWrapper wrapper);

    AdInfo getInfo();

    void setRewardListener(RewardListener rewardListener);

    /**
     * Takes the same request parcel and callback types as setAdUnit.
     */
    void loadAd(AdRequestParcel adRequest, LoadCallback callback);

    void showAd(ObjectWrapper responseInfo, boolean immersive);
}
