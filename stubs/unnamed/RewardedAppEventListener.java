// Stand-in for the ad SDK's rewarded app event listener.
package unnamed;

public interface RewardedAppEventListener {}
