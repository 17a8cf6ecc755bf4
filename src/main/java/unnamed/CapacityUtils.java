package unnamed;

/**
 * Slot counts for ObjectFloatMap. Counts are always 2^k - 1, so a count is also the probe mask.
 */
public abstract class CapacityUtils {
    /** Control of a map with no slots: byte 0 the 0xFF sentinel, every other byte 0x80 empty. */
    public static final long[] EMPTY_LONGS = {0x80808080808080FFL, 0x8080808080808080L};

    /** The smallest 2^k - 1 that is at least n; 0 for n of 0 or less. */
    public static int nextPowerOfTwo(int n) {
        return n > 0 ? -1 >>> Integer.numberOfLeadingZeros(n) : 0;
    }

    /** How many slots may be filled: 6 of 7, else seven eighths. */
    public static int loadLimit(int capacity) {
        return capacity == 7 ? 6 : capacity - capacity / 8;
    }

    /** The smallest slot count whose load limit holds size entries. */
    public static int capacityForSize(int size) {
        if (size == 0) {
            return 0;
        }
        int capacity = 7;
        while (loadLimit(capacity) < size) {
            capacity = capacity * 2 + 1;
        }
        return capacity;
    }

    public static int nextCapacity(int capacity) {
        return capacity == 0 ? 6 : capacity * 2 + 1;
    }
}
