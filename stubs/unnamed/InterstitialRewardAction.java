// Stand-in for the ad SDK's action that tells an interstitial listener of a reward.
package unnamed;

public final class InterstitialRewardAction implements ListenerDispatcher.Action {
    public final RewardInfo reward;

    public InterstitialRewardAction(RewardInfo reward) {
        this.reward = reward;
    }

    @Override
    public final void run(Object obj) {
        ((InterstitialAdCallback) obj).onRewarded(this.reward);
    }
}
