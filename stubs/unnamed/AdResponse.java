// Stand-in for the ad SDK's ad response.
package unnamed;

public final class AdResponse {}
