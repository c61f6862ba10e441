// Stand-in for the Facebook Audience Network SDK (served as an AAR, but its working code is a dex
// that a JVM cannot load, and it then reports to the network). No ad can be had here: a load is
// answered on the main looper with onError, as the SDK answers with no network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /**
     * Always false; the SDK gives true in its own ad process.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }

    /** Answers a load with onError on the main looper. */
    static void answerNoAd(final Ad ad, final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(ad, AdError.NETWORK_ERROR);
            }
        });
    }
}
