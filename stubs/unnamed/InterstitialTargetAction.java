// Stand-in for the ad SDK's action that tells an interstitial listener of an app event on an ad.
package unnamed;

public final class InterstitialTargetAction implements ListenerDispatcher.Action {
    public final AdTarget target;

    public InterstitialTargetAction(AdTarget target) {
        this.target = target;
    }

    @Override
    public final void run(Object obj) {
        ((InterstitialAdCallback) obj).onAppEvent(this.target);
    }
}
