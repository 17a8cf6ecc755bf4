/*
 * Builds an insertion-ordered set in which duplicate elements keep their first position.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetBuilders {
    public static Set setOf(Object[] elements) {
        return new LinkedHashSet<>(Arrays.asList(elements));
    }
}
