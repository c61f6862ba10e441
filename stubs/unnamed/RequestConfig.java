// Stand-in for the ad SDK's request config, made from a RequestBuilder.
package unnamed;

public final class RequestConfig {
    public final RequestBuilder builder;

    public RequestConfig(RequestBuilder builder, Object access) {
        this.builder = builder;
    }
}
