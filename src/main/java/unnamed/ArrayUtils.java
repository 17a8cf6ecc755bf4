package unnamed;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class ArrayUtils {
    public static Object first(Object[] array) {
        if (array.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        return array[0];
    }

    public static List asList(Object[] array) {
        return Arrays.asList(array);
    }

    /** The last index of the array. */
    public static int sizeOf(long[] array) {
        return array.length - 1;
    }
}
