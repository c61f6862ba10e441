// Stand-in for the ad SDK's ad client.
package unnamed;

public final class AdClient {}
