// Stand-in for the ad SDK's full-screen content listener.
package unnamed;

public interface FullScreenCallback {}
