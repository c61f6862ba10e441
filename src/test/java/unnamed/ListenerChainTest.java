/*
 * Checks that an event dispatched on a child chain reaches the root's listener and not the
 * listener set on the child itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class ListenerChainTest {
    @Test
    public void eventOnChildReachesOnlyRootListeners() {
        // The root's runnable does nothing; only the listeners matter here.
        ListenerChain root = new ListenerChain(() -> { });
        ListenerChain child = ListenerChain.createChild(root);
        List<String> heard = new ArrayList<>();
        root.setTimeoutListener(error -> heard.add("root"));
        child.setTimeoutListener(error -> heard.add("child"));

        child.dispatchAdFailedToLoad(new LoadError());

        assertEquals(Collections.singletonList("root"), heard);
    }
}
