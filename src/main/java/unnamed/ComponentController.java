/*
 * Interface for listing enabled component names and for setting a component's state, which may
 * throw ComponentException.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentController {
    List<String> getEnabledComponents();

    void setComponentState(Context context, ComponentName componentName, int state) throws ComponentException;
}
