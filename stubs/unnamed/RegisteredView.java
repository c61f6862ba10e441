// Stand-in for the SDK's registered view, updated on demand.
package unnamed;

public interface RegisteredView {
    void update();
}
