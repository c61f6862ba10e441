// Stand-in for the ad SDK's window insets helper: lets the view apply the insets as usual.
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsHelper {
    public static WindowInsets handleInsets(Activity activity, View view, WindowInsets windowInsets) {
        return view.onApplyWindowInsets(windowInsets);
    }
}
