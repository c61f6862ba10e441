package unnamed;

import android.content.Context;

/**
 * Supplies the session request processor, building it from the three providers each time get() is
 * called.
 */
public final class ProvidesFactory implements rn3 {
    public final do3<Context> contextProvider;
    public final do3<RequestConfig> configProvider;
    public final do3<RequestExecutor> executorProvider;

    public ProvidesFactory(do3<Context> contextProvider, do3<RequestConfig> configProvider,
            do3<RequestExecutor> executorProvider) {
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
    }

    @Override
    public final Object get() {
        RequestProcessor<SessionKey, SessionParams> processor = RequestProcessorModule.provideRequestProcessor(
                contextProvider.get(), configProvider.get(), executorProvider.get());
        // Fails at this point when the module returns null, so callers never receive a null
        // processor.
        xn3.b(processor, "Cannot return null from a non-@Nullable @Provides method");
        return processor;
    }
}
