// Stand-in for the ad SDK's native ad base (ku) and its image (ku.b).
package unnamed;

public abstract class ku {
    public abstract static class b {}
}
