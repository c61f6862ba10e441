// Stand-in for the ad SDK's native ad base and its image type.
package unnamed;

public abstract class NativeAdBase {
    public abstract static class Image {}
}
