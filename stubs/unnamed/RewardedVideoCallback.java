// Stand-in for the ad SDK's rewarded video listener.
package unnamed;

public interface RewardedVideoCallback {
    void onRewardedInit();

    void onRewardedLoaded();

    void onRewardedResume();

    void onRewardedPause();

    void onRewardedStop();

    void onRewardedVideoCompleted();

    void onRewardAmount(int amount);

    void onAppEvent(AdTarget target);
}
