/*
 * Exposes a Binder receiver that accepts one kind of incoming transaction, reads a Bundle from it
 * and hands that Bundle to the subclass through onBundleReceived.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleReceiverStub extends BinderStub implements BundleListener {
    public BundleReceiverStub() {
        // The fixed interface name is handed to the superclass at construction.
        super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        // Only transaction code 1 is handled; returning false leaves every other code unhandled.
        if (code != 1) {
            return false;
        }
        Bundle bundle = (Bundle) ParcelHelper.readTyped(data, Bundle.CREATOR);
        onBundleReceived(bundle);
        // The reply is marked as error-free only after onBundleReceived returns.
        reply.writeNoException();
        return true;
    }
}
