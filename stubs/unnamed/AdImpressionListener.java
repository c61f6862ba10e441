// Stand-in for the ad SDK's impression listener; ListenerChain reports no impression, so it has no members here.
package unnamed;

public interface AdImpressionListener {}
