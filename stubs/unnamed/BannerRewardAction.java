// Stand-in for the ad SDK's action that tells a banner listener of a reward.
package unnamed;

public final class BannerRewardAction implements ListenerDispatcher.Action {
    public final RewardInfo reward;

    public BannerRewardAction(RewardInfo reward) {
        this.reward = reward;
    }

    @Override
    public final void run(Object obj) {
        ((BannerAdCallback) obj).onReward(this.reward);
    }
}
