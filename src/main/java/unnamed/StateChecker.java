/*
 * Two boolean queries for callers to check connected and available state.
 */
package unnamed;

public interface StateChecker {
    public boolean isConnected();

    public boolean isAvailable();
}
