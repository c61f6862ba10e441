package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // i marks where this object's data ends. Fields are read until the parcel position reaches
        // it.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        String string = null;
        while (parcel.dataPosition() < i) {
            int k = SafeParcelReader.readHeader(parcel);
            // Only field 2 is read as the string. Every other field is skipped, so the string
            // stays null if field 2 is absent.
            if (SafeParcelReader.getFieldId(k) != 2) {
                SafeParcelReader.skipUnknownField(parcel, k);
            } else {
                string = SafeParcelReader.createString(parcel, k);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, i);
        return new StringPayload(string);
    }

    @Override
    public final Object[] newArray(int size) {
        return new StringPayload[size];
    }
}
