// Stand-in for the ad SDK's parceled data: the bytes read from a parcel.
package unnamed;

import android.os.Parcel;

public final class ParceledData {
    public final byte[] data;

    public ParceledData(Parcel parcel) {
        this.data = parcel.createByteArray();
    }
}
