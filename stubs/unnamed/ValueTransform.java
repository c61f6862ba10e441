// Stand-in for the SDK's async transform: wraps a value in a future.
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface ValueTransform {
    ListenableFuture wrap(Object value);
}
