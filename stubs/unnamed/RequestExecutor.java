// Stand-in for the ad SDK's request executor.
package unnamed;

public interface RequestExecutor {}
