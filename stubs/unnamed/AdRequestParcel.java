// Stand-in for the ad SDK's ad request parcel.
package unnamed;

public final class AdRequestParcel {}
