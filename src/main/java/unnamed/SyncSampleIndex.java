/*
 * Holds per-sample data in parallel arrays and finds the nearest sync sample before or after a
 * byte position.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class SyncSampleIndex {

    public final long[] timestamps;
    public final int[] sizes;
    public final int blockCount;
    public final long[] offsets;
    public final int[] flags;
    /**
     * Equals the number of samples, taken from the timestamps array length.
     */
    public final int size;

    public SyncSampleIndex(long[] timestamps, int[] sizes, int blockCount, long[] offsets,
                            int[] flags) {
        // All four arrays must match offsets in length, or checkArgument throws
        // IllegalArgumentException. blockCount is not checked.
        Preconditions.checkArgument(sizes.length == offsets.length);
        Preconditions.checkArgument(timestamps.length == offsets.length);
        Preconditions.checkArgument(flags.length == offsets.length);
        this.timestamps = timestamps;
        this.sizes = sizes;
        this.blockCount = blockCount;
        this.offsets = offsets;
        this.flags = flags;
        size = timestamps.length;
    }

    /**
     * Starts from the index ArraySearch.floorIndex gives for the position and walks backward to
     * the first flagged sample, returning -1 if it reaches index 0 without one.
     */
    public final int findPreviousSync(long position) {
        int index = ArraySearch.floorIndex(offsets, position, true, false);
        while (index >= 0) {
            // Bit 1 of the flags marks a sync sample.
            if ((flags[index] & 1) != 0) {
                return index;
            }
            index--;
        }
        return -1;
    }

    public final int findNextSync(long position) {
        // Starts from ArraySearch.ceilIndex's index and walks forward, returning -1 if no flagged
        // sample remains before the end.
        int index = ArraySearch.ceilIndex(offsets, position, true, false);
        while (index < offsets.length) {
            if ((flags[index] & 1) != 0) {
                return index;
            }
            index++;
        }
        return -1;
    }
}
