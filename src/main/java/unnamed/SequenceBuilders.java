/*
 * The sequence is lazy: each new iterator restarts from seed, and a null seed gives an empty
 * sequence.
 */
package unnamed;

import java.util.Iterator;

public abstract class SequenceBuilders {
    /** seed, next(seed), next(next(seed)), ... up to the first null. */
    public static Iterable generateSequence(Object seed, OneArgFunction next) {
        return () -> new Iterator() {
            Object item = seed;

            @Override
            public boolean hasNext() {
                return item != null;
            }

            @Override
            public Object next() {
                Object current = item;
                // next runs when an element is returned, one step ahead, so it is also called for
                // the final element.
                item = next.invoke(current);
                return current;
            }
        };
    }
}
