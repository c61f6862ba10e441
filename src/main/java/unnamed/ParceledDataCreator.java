package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParceledDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    return new ParceledData(parcel);
  }

  @Override
  public final Object[] newArray(int size) {
    // Creates a ParceledData array of that size with every element null.
    return new ParceledData[size];
  }
}
