// Stand-in for the ad SDK's action that gives an interstitial listener the follow-up of a reward.
package unnamed;

public final class InterstitialRewardFollowUpAction implements ListenerDispatcher.Action {
    public final RewardInfo reward;

    public InterstitialRewardFollowUpAction(RewardInfo reward) {
        this.reward = reward;
    }

    @Override
    public final void run(Object obj) {
        ((InterstitialAdCallback) obj).onRewardFollowUp(this.reward);
    }
}
