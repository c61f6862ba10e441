// Stand-in for the ad SDK's core service: holds the dependencies it is built from.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class CoreService {
    public final Context context;
    public final Executor executor;
    public final AdSettings settings;
    public final RequestProcessor<AdRequestComponent, AdResponse> adapter;
    public final AdClient client;
    public final AdStorage storage;
    public final Credentials validator;

    public CoreService(Context context, Executor executor, AdSettings settings,
            RequestProcessor<AdRequestComponent, AdResponse> adapter, AdClient client, AdStorage storage,
            Credentials validator) {
        this.context = context;
        this.executor = executor;
        this.settings = settings;
        this.adapter = adapter;
        this.client = client;
        this.storage = storage;
        this.validator = validator;
    }
}
