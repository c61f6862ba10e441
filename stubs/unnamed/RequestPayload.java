// Stand-in for the ad SDK's request payload.
package unnamed;

public final class RequestPayload {}
