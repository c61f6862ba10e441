// Stand-in for the ad SDK's streaming response listener interface.
package unnamed;

import android.os.ParcelFileDescriptor;

public interface NonagonStreamingResponseListener {
    void onStreamingResponse(StreamingResponseParcel response);

    void onFileDescriptor(ParcelFileDescriptor descriptor);
}
