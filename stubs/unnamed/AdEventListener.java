// Stand-in for the ad SDK's ad event listener: load, reward and app events. Not the screens' AdMob listener.
package unnamed;

public interface AdEventListener {
    void dispatchAdLoaded();

    void dispatchReward(RewardInfo reward);

    void dispatchAppEvent(AdTarget target, String name, String value);

    void dispatchRewardAmount(RewardInfo rewardItem);

    void onRewardedVideoCompleted();
}
