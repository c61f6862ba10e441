// Stand-in for the ad SDK's load listener.
package unnamed;

public interface LoadListener {}
