// Stand-in for the ad SDK's listener for failed loads.
package unnamed;

public interface TimeoutCallback {
    void onAdFailedToLoad(LoadError adError);
}
