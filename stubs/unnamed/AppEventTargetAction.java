// Stand-in for the ad SDK's action that tells an app event listener of an app event on an ad.
package unnamed;

public final class AppEventTargetAction implements ListenerDispatcher.Action {
    public final AdTarget target;
    public final String name;
    public final String value;

    public AppEventTargetAction(AdTarget target, String name, String value) {
        this.target = target;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run(Object obj) {
        ((AppEventCallback) obj).onAppEvent(this.target, this.name, this.value);
    }
}
