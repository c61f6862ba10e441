// Stand-in for the ad SDK's binder ad listener.
package unnamed;

public interface AdListenerProxy {}
