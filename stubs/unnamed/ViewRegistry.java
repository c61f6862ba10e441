// Stand-in for the SDK's registry of views to update.
package unnamed;

import androidx.collection.SimpleArrayMap;

public final class ViewRegistry {
    public final SimpleArrayMap<String, RegisteredView> views = new SimpleArrayMap<>();

    public static SimpleArrayMap<String, RegisteredView> getViews(ViewRegistry registry) {
        return registry.views;
    }
}
