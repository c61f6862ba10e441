// Stand-in for the ad SDK's streaming response parcel: the bytes of a streamed ad response.
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StreamingResponseParcel {
    public static final Parcelable.Creator<StreamingResponseParcel> CREATOR = new Parcelable.Creator<StreamingResponseParcel>() {
        @Override
        public StreamingResponseParcel createFromParcel(Parcel parcel) {
            return new StreamingResponseParcel(parcel.createByteArray());
        }

        @Override
        public StreamingResponseParcel[] newArray(int size) {
            return new StreamingResponseParcel[size];
        }
    };

    public final byte[] data;

    public StreamingResponseParcel(byte[] data) {
        this.data = data;
    }
}
