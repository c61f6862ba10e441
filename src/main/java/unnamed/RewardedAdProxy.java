/*
 * Binder interface for controlling a rewarded ad. It covers lifecycle calls (destroy, pause,
 * resume, show) and identifiers such as the user ID, ad unit ID and custom data. It also covers
 * several listeners and wrapped-object setters, plus queries for metadata, loaded and ready state,
 * the video controller and the adapter class name.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface RewardedAdProxy extends IInterface {
    void destroy();

    String getMediationAdapterClassName();

    void pause();

    void resume();

    void setUserId(String userId);

    void setAdUnit(ObjectWrapper adUnit);

    void setAdUnitId(String adUnitId);

    void setRewardedVideoListener(RewardedVideoListener adListener);

    void setAdDescriptor(ObjectWrapper descriptor);

    void setFullScreenCallback(ResultListener listener);

    void show();

    void setImmersive(ObjectWrapper wrapper);

    Bundle getAdMetadata();

    /**
     * Offers a separate query from isReady; the interface itself does not relate the two.
     */
    boolean isLoaded();

    void setAppEventListener(RewardedAppEventListener eventListener);

    VideoControllerProxy getVideoController();

    void setImmersiveMode(boolean immersive);

    void setCustomData(String customData);

    void detachContext(ObjectWrapper wrapper);

    void setPaidEventListener(PaidEventListener paidEventListener);

    boolean isReady();
}
