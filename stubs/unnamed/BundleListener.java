// Stand-in for the measurement SDK's bundle receiver interface.
package unnamed;

import android.os.Bundle;

public interface BundleListener {
    void onBundleReceived(Bundle bundle);
}
