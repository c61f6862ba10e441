// Stand-in for the ad SDK's in-app listener, told of app events.
package unnamed;

public interface InAppCallback {
    void onAppEvent(AdTarget target, String name, String value);
}
