// Stand-in for the ad SDK's named callback listener.
package unnamed;

public interface CallbackListener {}
