// Stand-in for the ad SDK's ad that an app event or callback is about.
package unnamed;

public final class AdTarget {}
