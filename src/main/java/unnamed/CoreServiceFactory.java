/*
 * Provider that assembles a CoreService from seven injected factories. The constructor only stores
 * the factories, and each factory is queried only when get() is called. Every get() call builds a
 * fresh CoreService, so whether its dependencies are shared between instances depends on what each
 * factory returns.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class CoreServiceFactory implements Provider {
    public final Factory<Context> contextProvider;
    public final Factory<Executor> executorProvider;
    public final Factory<AdSettings> settingsProvider;
    public final Factory<RequestProcessor<AdRequestComponent, AdResponse>> adapterProvider;
    public final Factory<AdClient> clientProvider;
    public final Factory<AdStorage> storageProvider;
    public final Factory<Credentials> validatorProvider;

    public CoreServiceFactory(Factory<Context> contextProvider, Factory<Executor> executorProvider,
                              Factory<AdSettings> settingsProvider,  Factory<RequestProcessor<AdRequestComponent, AdResponse>> adapterProvider,
                              Factory<AdClient> clientProvider,  Factory<AdStorage> storageProvider,
                              Factory<Credentials> validatorProvider) {
        this.contextProvider = contextProvider;
        this.executorProvider = executorProvider;
        this.settingsProvider = settingsProvider;
        this.adapterProvider = adapterProvider;
        this.clientProvider = clientProvider;
        this.storageProvider = storageProvider;
        this.validatorProvider = validatorProvider;
    }

    /**
     * Factories are read in constructor order: context, executor, settings, request processor,
     * client, storage and then credentials. Each get() call returns a new CoreService instance,
     * never a cached one.
     */
    @Override
    public final Object get() {
        return new CoreService(this.contextProvider.get(), this.executorProvider.get(), this.settingsProvider.get(), this.adapterProvider.get(), this.clientProvider.get(), this.storageProvider.get(), this.validatorProvider.get());
    }

}
