/*
 * Tests ObjectFloatMap through its public fields: indexOf finds a key's slot, values holds the
 * float at that slot and size counts entries. The tests cover replacing a value, growth from small
 * or zero capacity, equals and hashCode that ignore order, toString, and refusal of a negative
 * capacity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Set;
import org.junit.Test;

public class ObjectFloatMapTest {
    private static float get(ObjectFloatMap map, String key) {
        // A missing key gives -1 from indexOf and so an ArrayIndexOutOfBoundsException here, not a
        // default value.
        return map.values[map.indexOf(key)];
    }

    @Test
    public void putReplacesTheValueOfAnExistingKey() {
        ObjectFloatMap map = new ObjectFloatMap(4);
        map.put("a", 1f);
        map.put("b", 2f);
        // Putting an existing key overwrites its value without adding an entry, so size stays 2.
        map.put("a", 3f);
        assertEquals(2, map.size);
        assertEquals(3f, get(map, "a"), 0f);
        assertEquals(-1, map.indexOf("c"));
        // A null key is looked up without error and is simply absent.
        assertEquals(-1, map.indexOf(null));
    }

    @Test
    public void growingKeepsEveryEntry() {
        // With capacity 0 or 3, inserting 100 entries forces the map to grow many times.
        for (int capacity : new int[] {0, 3}) {
            ObjectFloatMap map = new ObjectFloatMap(capacity);
            for (int i = 0; i < 100; i++) {
                map.put("k" + i, i);
            }
            assertEquals(100, map.size);
            for (int i = 0; i < 100; i++) {
                assertEquals(i, get(map, "k" + i), 0f);
            }
        }
    }

    @Test
    public void equalityIgnoresInsertionOrder() {
        ObjectFloatMap up = new ObjectFloatMap(0);
        // Different capacities and opposite insertion orders can place keys in different slots,
        // yet the maps must still compare equal.
        ObjectFloatMap down = new ObjectFloatMap(64);
        for (int i = 0; i < 20; i++) {
            up.put("k" + i, i);
            down.put("k" + (19 - i), 19 - i);
        }
        assertEquals(up, down);
        assertEquals(up.hashCode(), down.hashCode());
        down.put("k5", 0.5f);
        assertNotEquals(up, down);
        // Equal hash codes are not required of unequal maps in general, and this assertion holds
        // only for this particular change to k5.
        assertNotEquals(up.hashCode(), down.hashCode());
    }

    @Test
    public void toStringListsEntries() {
        ObjectFloatMap map = new ObjectFloatMap(2);
        assertEquals("{}", map.toString());
        map.put("a", 1f);
        map.put("b", 2.5f);
        // Either entry order is accepted because the output order follows the slot layout, which
        // is not fixed.
        assertTrue(map.toString(), Set.of("{a=1.0, b=2.5}", "{b=2.5, a=1.0}").contains(map.toString()));
    }

    @Test
    public void negativeCapacityIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new ObjectFloatMap(-1));
    }
}
