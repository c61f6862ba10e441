// Stand-in for the ad SDK's module that provides the session request processor. No ads can be
// had here, so the processor answers every payload with blank session params.
package unnamed;

import android.content.Context;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

public final class RequestProcessorModule {
    public static RequestProcessor<SessionKey, SessionParams> provideRequestProcessor(Context context,
            RequestConfig config, RequestExecutor executor) {
        final SessionKey key = new SessionKey();
        return new RequestProcessor<SessionKey, SessionParams>() {
            @Override
            public SessionKey getComponent() {
                return key;
            }

            @Override
            public ListenableFuture<SessionParams> process(RequestPayload payload, ComponentFactory<SessionKey> request) {
                return Futures.immediateFuture(new SessionParams());
            }
        };
    }
}
