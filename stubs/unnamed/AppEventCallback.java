// Stand-in for the ad SDK's app event listener.
package unnamed;

public interface AppEventCallback {
    void onAppEvent(AdTarget target, String name, String value);
}
