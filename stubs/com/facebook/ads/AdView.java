// Stand-in for the Facebook Audience Network SDK (served as an AAR, but its working code is a dex
// that a JVM cannot load, and it then reports to the network). No ad can be had here: a load is
// answered on the main looper with onError, as the SDK answers with no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerNoAd(this, this.listener);
    }
}
