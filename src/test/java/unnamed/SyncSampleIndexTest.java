/*
 * Checks sync sample search: positions 1 and 3 are flagged, at times 200 and 400, so 350 finds 1
 * and 250 finds 3, and -1 comes back when no flagged sample lies before 150 or after 450.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SyncSampleIndexTest {
    @Test
    public void findsPreviousAndNextSyncSample() {
        SyncSampleIndex index = new SyncSampleIndex(new long[] {0, 1, 2, 3}, new int[4], 1,
                new long[] {100, 200, 300, 400}, new int[] {0, 1, 0, 1});

        assertEquals(1, index.findPreviousSync(350));
        assertEquals(3, index.findNextSync(250));
        assertEquals(-1, index.findPreviousSync(150));
        assertEquals(-1, index.findNextSync(450));
    }
}
