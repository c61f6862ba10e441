/*
 * Runnable that invokes an observer callback and then calls update on every view registered in a
 * ViewRegistry.
 */
package unnamed;

public final class ViewUpdater implements Runnable {
    public final ViewRegistry owner;
    public final ObserverCallback viewTreeObserver;

    public ViewUpdater(ViewRegistry registry, ObserverCallback callback) {
        this.owner = registry;
        this.viewTreeObserver = callback;
    }

    @Override
    public final void run() {
        // The callback runs before any view is updated.
        this.viewTreeObserver.invoke();
        // The count is read once, so views added during the loop are not visited. Each element
        // must be a RegisteredView, or the cast throws.
        int size = ViewRegistry.getViews(this.owner).size();
        for (int i = 0; i < size; i++) {
            ((RegisteredView) ViewRegistry.getViews(this.owner).valueAt(i)).update();
        }
    }
}
