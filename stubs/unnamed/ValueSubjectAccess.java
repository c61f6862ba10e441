// Stand-in for the SDK's accessor marker passed to ValueSubject.
package unnamed;

public final class ValueSubjectAccess {}
