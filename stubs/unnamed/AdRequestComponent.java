// Stand-in for the ad SDK's ad request component.
package unnamed;

public final class AdRequestComponent {}
