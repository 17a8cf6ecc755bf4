/*
 * Copies an Iterable into a LinkedHashSet, so duplicates are dropped and first-seen order is kept.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class ListUtils {
    public static Set toSet(Iterable iterable) {
        Set set = new LinkedHashSet<>();
        for (Object element : iterable) {
            set.add(element);
        }
        return set;
    }
}
