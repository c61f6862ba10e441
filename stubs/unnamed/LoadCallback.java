// Stand-in for the ad SDK's load result listener.
package unnamed;

public interface LoadCallback {}
