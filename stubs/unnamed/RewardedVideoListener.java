// Stand-in for the ad SDK's rewarded video listener (binder side).
package unnamed;

public interface RewardedVideoListener {}
