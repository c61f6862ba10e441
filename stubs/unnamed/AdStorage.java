// Stand-in for the ad SDK's ad storage.
package unnamed;

public final class AdStorage {}
