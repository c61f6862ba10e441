package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i marks where this object's data ends. Fields are read until the parcel position reaches
        // it.
        int i = g70.x(parcel);
        String string = null;
        while (parcel.dataPosition() < i) {
            int k = g70.q(parcel);
            // Only field 2 is read as the string. Every other field is skipped, so the string
            // stays null if field 2 is absent.
            if (g70.k(k) != 2) {
                g70.w(parcel, k);
            } else {
                string = g70.e(parcel, k);
            }
        }
        g70.j(parcel, i);
        return new StringPayload(string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringPayload[size];
    }
}
