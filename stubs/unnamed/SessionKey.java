// Stand-in for the ad SDK's session request component.
package unnamed;

public final class SessionKey {}
