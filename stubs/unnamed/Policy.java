// Stand-in for the ad SDK's request policy, held by RequestOptions.
package unnamed;

public final class Policy {}
