/*
 * Gathers the listeners for a request in fluent style: each with method stores its argument and
 * returns the same builder, so calls chain. build passes the builder itself to RequestConfig.
 * withCallbacks stores a listener and a handler under one string key in two parallel maps, so
 * calling it again with the same key replaces both entries. The single-value setters overwrite any
 * earlier value, and those never called stay null.
 */
package unnamed;

import androidx.collection.SimpleArrayMap;

public final class RequestBuilder {
    /**
     * Keyed by the same strings as callbackHandlers; withCallbacks writes both maps together.
     */
    public final SimpleArrayMap<String, CallbackListener> callbackListeners;
    public final SimpleArrayMap<String, CallbackHandler> callbackHandlers;
    public LoadListener loadListener;
    public FailedListener failedListener;
    public NativeListener nativeListener;
    public PublisherListener publisherListener;
    public AppEventHandler appEventHandler;

    /**
     * Only the two maps are created here; every listener field starts out null.
     */
    public RequestBuilder() {
        this.callbackListeners = new SimpleArrayMap<>();
        this.callbackHandlers = new SimpleArrayMap<>();
    }

    public final RequestBuilder withAppEventListener(AppEventHandler appEventHandler) {
        this.appEventHandler = appEventHandler;
        return this;
    }

    public final RequestBuilder withCallbacks(String str, CallbackListener callbackListener, CallbackHandler callbackHandler) {
        this.callbackListeners.put(str, callbackListener);
        this.callbackHandlers.put(str, callbackHandler);
        return this;
    }

    public final RequestBuilder withFailedListener(FailedListener failedListener) {
        this.failedListener = failedListener;
        return this;
    }

    public final RequestBuilder withLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
        return this;
    }

    public final RequestBuilder withNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
        return this;
    }

    public final RequestBuilder withPublisherListener(PublisherListener publisherListener) {
        this.publisherListener = publisherListener;
        return this;
    }

    public final RequestConfig build() {
        return new RequestConfig(this, null);
    }
}
