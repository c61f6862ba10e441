// Stand-in for the SDK's view tree observer callback.
package unnamed;

public interface ObserverCallback {
    void invoke();
}
