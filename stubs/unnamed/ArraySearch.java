// Stand-in for the media library's binary searches on a sorted array.
package unnamed;

public final class ArraySearch {
    /**
     * Index of the last element below the value (at or below it if inclusive); -1 if none, or 0
     * if stayInBounds.
     */
    public static int floorIndex(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        // Among equal elements this gives the last; the library gives the first.
        int index = firstPast(array, value, !inclusive) - 1;
        return stayInBounds ? Math.max(index, 0) : index;
    }

    /**
     * Index of the first element above the value (at or above it if inclusive); the array length
     * if none, or the last index if stayInBounds.
     */
    public static int ceilIndex(long[] array, long value, boolean inclusive, boolean stayInBounds) {
        int index = firstPast(array, value, inclusive);
        return stayInBounds ? Math.min(index, array.length - 1) : index;
    }

    // First index whose element is above the value, or at or above it if orEqual.
    private static int firstPast(long[] array, long value, boolean orEqual) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || !orEqual && array[mid] == value) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
