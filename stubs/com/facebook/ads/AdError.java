// Stand-in for the Facebook Audience Network SDK (served as an AAR, but its working code is a dex
// that a JVM cannot load, and it then reports to the network). No ad can be had here: a load is
// answered on the main looper with onError, as the SDK answers with no network.
package com.facebook.ads;

public class AdError {
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
