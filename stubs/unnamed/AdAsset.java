// Stand-in for the ad SDK's ad asset.
package unnamed;

public final class AdAsset {}
