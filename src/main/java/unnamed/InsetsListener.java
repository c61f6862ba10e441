/*
 * Forwards each window-insets dispatch for a view to WindowInsetsHelper.handleInsets, passing
 * along the activity captured at construction.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final Activity activity;

    public InsetsListener(WindowInsetsHelper owner, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        // Whatever insets the helper returns are what the view system continues dispatching with.
        return WindowInsetsHelper.handleInsets(this.activity, view, windowInsets);
    }
}
