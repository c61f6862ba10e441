/*
 * Checks that the creator reads field 2 of a SafeParcel object as the string value, skips fields 1
 * and 3, and consumes the whole object.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringParcelableCreatorTest {
    @Test
    public void readsFieldTwoAndSkipsOthers() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves the object header; finishObjectHeader fills in the total size
        // once all fields are written.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "other", false);
        SafeParcelWriter.writeString(parcel, 2, "text", false);
        SafeParcelWriter.writeLong(parcel, 3, 7L);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);

        StringPayload payload = (StringPayload) new StringParcelableCreator().createFromParcel(parcel);

        assertEquals("text", payload.value);
        // The position equals the size only when the reader also skipped the trailing long field
        // and stopped at the object's end.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }
}
