// Stand-in for the ad SDK's action that tells a banner listener the reward amount.
package unnamed;

public final class BannerAmountAction implements ListenerDispatcher.Action {
    public final int amount;

    public BannerAmountAction(int amount) {
        this.amount = amount;
    }

    @Override
    public final void run(Object obj) {
        ((BannerAdCallback) obj).onRewardAmount(this.amount);
    }
}
