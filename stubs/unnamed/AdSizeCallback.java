// Stand-in for the ad SDK's ad size listener.
package unnamed;

public interface AdSizeCallback {}
