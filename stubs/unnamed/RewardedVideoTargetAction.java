// Stand-in for the ad SDK's action that tells a rewarded video listener of an app event on an ad.
package unnamed;

public final class RewardedVideoTargetAction implements ListenerDispatcher.Action {
    public final AdTarget target;

    public RewardedVideoTargetAction(AdTarget target) {
        this.target = target;
    }

    @Override
    public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onAppEvent(this.target);
    }
}
