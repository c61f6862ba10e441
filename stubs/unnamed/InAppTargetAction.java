// Stand-in for the ad SDK's action that tells an in-app listener of an app event on an ad.
package unnamed;

public final class InAppTargetAction implements ListenerDispatcher.Action {
    public final AdTarget target;
    public final String name;
    public final String value;

    public InAppTargetAction(AdTarget target, String name, String value) {
        this.target = target;
        this.name = name;
        this.value = value;
    }

    @Override
    public final void run(Object obj) {
        ((InAppCallback) obj).onAppEvent(this.target, this.name, this.value);
    }
}
