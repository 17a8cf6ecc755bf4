/*
 * Tests ImmutableList as a base class. The of helper supplies only get and size over an array, so
 * every other List method called here has to come from ImmutableList itself. The tests cover
 * equals and hashCode against ArrayList and Arrays.asList, searches that handle null, list
 * iterators, sub-lists, and refusal of each mutating method.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class ImmutableListTest {
    /**
     * The returned list reads straight from the varargs array, with no copy.
     */
    private static ImmutableList of(Object... elements) {
        return new ImmutableList() {
            public Object get(int index) { return elements[index]; }
            public int size() { return elements.length; }
        };
    }

    @Test
    public void equalsAndHashCodeAgreeWithOtherLists() {
        List list = of("a", null, "b");
        List same = new ArrayList<>(Arrays.asList("a", null, "b"));
        assertEquals(list, same);
        // Both directions are checked because equals must be symmetric with ArrayList.
        assertEquals(same, list);
        // Equal lists must have equal hash codes under the List contract, and that includes null
        // elements.
        assertEquals(same.hashCode(), list.hashCode());
        assertNotEquals(list, Arrays.asList("a", null, "c"));
        // The shorter list matches element by element as far as it goes, but lists of different
        // sizes are still unequal.
        assertNotEquals(list, of("a", null));
    }

    @Test
    public void searchesAndViews() {
        List list = of("a", null, "a", null);
        assertEquals(1, list.indexOf(null));
        assertEquals(3, list.lastIndexOf(null));
        assertEquals(2, list.lastIndexOf("a"));
        // Starting at 2, next returns element 2, the first previous returns that same element
        // again and the second returns element 1, which leaves nextIndex at 1.
        ListIterator it = list.listIterator(2);
        assertEquals("a", it.next());
        assertEquals("a", it.previous());
        assertEquals(null, it.previous());
        assertEquals(1, it.nextIndex());
        List sub = list.subList(1, 3);
        assertEquals(Arrays.asList(null, "a"), sub);
        // Indices in a sub-list are relative: "a" at parent index 2 is at index 1 here.
        assertEquals(1, sub.indexOf("a"));
    }

    @Test
    public void everyMutatorIsRefused() {
        List list = of("a", "b");
        // Iterator.remove is tried only after next, so that the refusal cannot come from an
        // iterator that has nothing to remove.
        for (ThrowingRunnable mutation : new ThrowingRunnable[] {
                () -> list.add("x"), () -> list.add(0, "x"), () -> list.addAll(List.of("x")),
                () -> list.addAll(0, List.of("x")), () -> list.remove(0), () -> list.remove("a"),
                () -> list.set(0, "x"), list::clear, () -> list.removeAll(List.of("a")),
                () -> list.retainAll(List.of("a")),
                () -> { Iterator it = list.iterator(); it.next(); it.remove(); }}) {
            assertThrows(UnsupportedOperationException.class, mutation);
        }
    }
}
