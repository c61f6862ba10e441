/*
 * Generic contract that exposes a request component and asynchronously processes a payload with a
 * component factory, returning a ListenableFuture of the response.
 */
package unnamed;

import com.google.common.util.concurrent.ListenableFuture;

public interface RequestProcessor<RequestComponentT, ResponseT> {
    RequestComponentT getComponent();

    ListenableFuture<ResponseT> process(RequestPayload payload, ComponentFactory<RequestComponentT> request);
}
