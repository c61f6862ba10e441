// Stand-in for the SDK's marker of API compat classes.
package unnamed;

public interface CompatMarker {}
