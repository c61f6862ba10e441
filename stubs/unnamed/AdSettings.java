// Stand-in for the ad SDK's settings.
package unnamed;

public final class AdSettings {}
