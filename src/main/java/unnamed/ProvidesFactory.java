/*
 * Provider that builds a request processor on each get call. It pulls a Context, a RequestConfig
 * and a RequestExecutor from its three factories and passes them to
 * RequestProcessorModule.provideRequestProcessor. This class does no caching, so any reuse depends
 * on the module and factories. A null result is rejected instead of returned.
 */
package unnamed;

import android.content.Context;

import com.google.common.base.Preconditions;

public final class ProvidesFactory implements Provider {
    public final Factory<Context> contextProvider;
    public final Factory<RequestConfig> configProvider;
    public final Factory<RequestExecutor> executorProvider;

    public ProvidesFactory(Factory<Context> contextProvider, Factory<RequestConfig> configProvider,
            Factory<RequestExecutor> executorProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        RequestProcessor<SessionKey, SessionParams> processor = RequestProcessorModule.provideRequestProcessor(
                contextProvider.get(), configProvider.get(), executorProvider.get());
        // Guava's checkNotNull throws a NullPointerException with this message, so callers of get
        // never receive null.
        Preconditions.checkNotNull(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }
}
