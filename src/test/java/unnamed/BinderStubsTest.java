/*
 * Checks two binder stubs by feeding each a raw transaction: transact writes one typed argument,
 * dispatches a code and reads back the reply. A handled code must call the matching listener
 * method and reply with only the no exception header. An unknown code must return false and leave
 * the reply empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BinderStubsTest {
    private final List<String> calls = new ArrayList<>();

    // Runs one transaction whose only argument is the given typed object (null if none).
    private boolean transact(BinderStub stub, int code, Parcelable argument) {
        Parcel data = Parcel.obtain();
        // writeTypedObject writes a null marker when argument is null, so the stub reads the same
        // layout either way.
        data.writeTypedObject(argument, 0);
        data.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        boolean handled = stub.dispatchTransaction(code, data, reply, 0);
        reply.setDataPosition(0);
        if (handled) {
            // readException throws if the stub wrote an exception into the reply, so a handled
            // call must have written none.
            reply.readException();
        }
        // A handled reply is exactly 4 bytes, the exception header alone, so these methods return
        // nothing; an unhandled code writes nothing at all.
        assertEquals(handled ? 4 : 0, reply.dataSize());
        return handled;
    }

    @Test
    public void bundleReceiverHandlesCodeOne() {
        BundleReceiverStub stub = new BundleReceiverStub() {
            @Override
            public void onBundleReceived(Bundle bundle) {
                calls.add(bundle.getString("key"));
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");

        assertTrue(transact(stub, 1, bundle));
        // Code 2 is not handled, so the bundle is not delivered a second time and calls holds one
        // entry.
        assertFalse(transact(stub, 2, bundle));
        assertEquals(List.of("value"), calls);
    }

    @Test
    public void streamingResponseListenerHandlesCodesOneAndTwo() {
        NonagonStreamingResponseListenerStub stub = new NonagonStreamingResponseListenerStub() {
            @Override
            public void onStreamingResponse(StreamingResponseParcel response) {
                calls.add("response");
            }

            @Override
            public void onFileDescriptor(ParcelFileDescriptor descriptor) {
                calls.add("descriptor");
            }
        };

        assertTrue(transact(stub, 1, null));
        assertTrue(transact(stub, 2, null));
        assertFalse(transact(stub, 3, null));
        // The order shows that code 1 goes to onFileDescriptor and code 2 to onStreamingResponse,
        // each with the null argument.
        assertEquals(List.of("descriptor", "response"), calls);
    }
}
