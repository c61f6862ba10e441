// Stand-in for the ad SDK's app event handler.
package unnamed;

public interface AppEventHandler {}
