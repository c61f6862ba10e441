/*
 * Wraps a String value in an already-completed future that holds a StringPayload, through one
 * shared stateless instance.
 */
package unnamed;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class StringTaskFunction implements ValueTransform {
    public static final ValueTransform INSTANCE = new StringTaskFunction();

    @Override
    public final ListenableFuture wrap(Object value) {
        // A non-String argument throws ClassCastException here instead of returning a failed
        // future.
        String s = (String) value;
        return Futures.immediateFuture(new StringPayload(s));
    }
}
