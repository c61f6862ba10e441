// Stand-in for the ad SDK's interstitial listener.
package unnamed;

public interface InterstitialAdCallback {
    void onInterstitialInit();

    void onInterstitialPause();

    void onRewarded(RewardInfo reward);

    void onRewardFollowUp(RewardInfo reward);

    void onAppEvent(AdTarget target);
}
