// Stand-in for the Facebook Audience Network SDK (served as an AAR, but its working code is a dex
// that a JVM cannot load, and it then reports to the network). No ad can be had here: a load is
// answered on the main looper with onError, as the SDK answers with no network.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
