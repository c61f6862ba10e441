// Stand-in for the ad SDK's listener dispatcher: runs an action on the listener a reference holds.
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class ListenerDispatcher {
    public interface Action {
        void run(Object obj);
    }

    public static void dispatch(AtomicReference<?> reference, Action action) {
        Object listener = reference.get();
        if (listener != null) {
            action.run(listener);
        }
    }
}
