// Stand-in for the SDK's error on changing a component's state.
package unnamed;

public final class ComponentException extends Exception {}
