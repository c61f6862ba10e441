// Stand-in for the ad SDK's native ad listener.
package unnamed;

public interface NativeListener {}
