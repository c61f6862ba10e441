// Stand-in for the SDK's class whose simple name is AppLogger's tag.
package unnamed;

public final class LogTagSource {}
