// Stand-in for the ad SDK's video controller of an ad.
package unnamed;

public interface VideoControllerProxy {}
