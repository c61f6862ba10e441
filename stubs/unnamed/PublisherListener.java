// Stand-in for the ad SDK's publisher ad listener.
package unnamed;

public interface PublisherListener {}
