// Stand-in for the ad SDK's interstitial app event listener.
package unnamed;

public interface InterstitialAppEventListener {}
