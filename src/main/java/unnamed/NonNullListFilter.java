/*
 * Function that copies a list of AdAsset values while dropping null entries.
 */
package unnamed;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.List;

public final class NonNullListFilter implements Function {
    public static final Function INSTANCE = new NonNullListFilter();

    @Override
    public final Object apply(Object obj) {
        // The input must be a List, or the cast throws. The input list is left unchanged.
        List<AdAsset> list = (List) obj;
        ArrayList filtered = new ArrayList();
        // Order is kept, so [a, null, b] becomes [a, b], and an empty input yields an empty list.
        for (AdAsset asset : list) {
            if (asset != null) {
                filtered.add(asset);
            }
        }
        return filtered;
    }
}
