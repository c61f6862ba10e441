/*
 * Checks that NonNullListFilter drops the nulls from a list and keeps the other items in their
 * order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class NonNullListFilterTest {
    @Test
    public void dropsNulls() {
        AdAsset first = new AdAsset();
        AdAsset second = new AdAsset();

        Object filtered = NonNullListFilter.INSTANCE.apply(Arrays.asList(null, first, null, second));

        assertEquals(Arrays.asList(first, second), filtered);
    }
}
