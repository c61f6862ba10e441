// Stand-in for the ad SDK's delegate that is prepared before init callbacks run.
package unnamed;

public interface ContextDependency {
    void prepare();
}
