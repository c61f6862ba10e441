// Stand-in for the ad SDK's banner listener.
package unnamed;

public interface BannerAdCallback {
    void onBannerLoaded();

    void onReward(RewardInfo reward);

    void onRewardAmount(int amount);
}
