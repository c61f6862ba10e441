// Stand-in for the ad SDK's load error.
package unnamed;

public final class LoadError {}
