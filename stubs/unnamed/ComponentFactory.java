// Stand-in for the ad SDK's factory of request components.
package unnamed;

public interface ComponentFactory<T> {}
