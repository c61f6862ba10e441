/*
 * Parcelable creator that rebuilds a StringPayload from a parcel in the SafeParcel layout. After
 * validating the object header, it reads field headers until the recorded end. It keeps the string
 * from field id 2 and skips any other field, so unknown fields are tolerated. It then checks that
 * the reads ended exactly at that end before wrapping the string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's data ends. Fields are read until the parcel position
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String string = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // If field 2 is absent, string stays null; if it appears twice, the later value wins.
            if (SafeParcelReader.getFieldId(header) != 2) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                string = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws when the reads left the position anywhere other than end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringPayload(string);
    }

    @Override
    public final Object[] newArray(int size) {
        // Sized for the Parcelable framework's array requests; the slots start out null.
        return new StringPayload[size];
    }
}
