package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParceledDataCreator implements Parcelable.Creator {
  @Override // android.os.Parcelable.Creator
  public final Object createFromParcel(Parcel parcel) {
    return new ParceledData(parcel);
  }

  @Override // android.os.Parcelable.Creator
  public final Object[] newArray(int i) {
    // Creates a ParceledData array of size i with every element null.
    return new ParceledData[i];
  }
}
