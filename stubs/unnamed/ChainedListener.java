// Stand-in for the ad SDK's listener that can be linked under a parent.
package unnamed;

public interface ChainedListener {
    void setParent(ChainedListener listener);
}
