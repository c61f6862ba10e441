// Stand-in for the Facebook Audience Network SDK (served as an AAR, but its working code is a dex
// that a JVM cannot load, and it then reports to the network). No ad can be had here: a load is
// answered on the main looper with onError, as the SDK answers with no network.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerNoAd(this, this.listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
