// Stand-in for the ad SDK's accessor marker passed (as null) to RequestOptions.
package unnamed;

public final class RequestOptionsAccess {}
