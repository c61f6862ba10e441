// Stand-in for the ad SDK's action that tells a rewarded video listener the reward amount.
package unnamed;

public final class RewardedVideoAmountAction implements ListenerDispatcher.Action {
    public final int amount;

    public RewardedVideoAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public final void run(Object obj) {
        ((RewardedVideoCallback) obj).onRewardAmount(this.amount);
    }
}
