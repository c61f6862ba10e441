// Stand-in for the ad SDK's named callback handler.
package unnamed;

public interface CallbackHandler {}
