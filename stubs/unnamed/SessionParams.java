// Stand-in for the ad SDK's session response; blank here.
package unnamed;

public final class SessionParams {}
