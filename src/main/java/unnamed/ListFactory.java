package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListFactory {
    /** A mutable list of the elements. */
    public static List listOf(Object[] elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }
}
