/*
 * Decodes incoming binder calls for the named listener interface and forwards them to the abstract
 * callbacks. Code 2 reads a StreamingResponseParcel and code 1 a ParcelFileDescriptor; after the
 * callback returns, each writes a no-exception reply and returns true. Any other code returns
 * false as unhandled.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;

public abstract class NonagonStreamingResponseListenerStub extends BinderStub implements NonagonStreamingResponseListener {
  public NonagonStreamingResponseListenerStub() {
    super("com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
  }

  // Dispatches an incoming binder call by its transaction code.
  @Override
  public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      default:
        return false;
      case 2:
        onStreamingResponse(ParcelHelper.readTyped(data, StreamingResponseParcel.CREATOR));
        reply.writeNoException();
        return true;
      case 1:
        onFileDescriptor(ParcelHelper.readTyped(data, ParcelFileDescriptor.CREATOR));
        break;
    }
    reply.writeNoException();
    return true;
  }
}
