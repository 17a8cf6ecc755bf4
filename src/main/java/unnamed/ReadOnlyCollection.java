/*
 * Subclasses supply only size and iterator, and every query here is built on those two. The
 * mutators are final and throw UnsupportedOperationException, so no subclass can enable writes.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Read-only Collection: queries work through size() and iterator(), every mutator throws.
 */
public abstract class ReadOnlyCollection implements Collection {
    @Override
    public abstract int size();

    @Override
    public abstract Iterator iterator();

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public boolean contains(Object element) {
        return IterableOps.contains(this, element);
    }

    @Override
    public boolean containsAll(Collection elements) {
        // Stops at the first element that is not found; an empty argument gives true.
        for (Object element : elements) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object[] toArray() {
        // The array is sized from size() before iterating, so size() and iterator() must agree on
        // the count.
        Object[] array = new Object[size()];
        int index = 0;
        for (Object element : this) {
            array[index++] = element;
        }
        return array;
    }

    @Override
    public Object[] toArray(Object[] array) {
        // Copies through toArray() first, then reuses the caller's array when it is large enough.
        Object[] all = toArray();
        if (array.length < all.length) {
            // When the given array is too small, a new array is made with the same component type
            // and exact length; for example, a String[0] argument yields a String[] of size().
            array = (Object[]) java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), all.length);
        }
        System.arraycopy(all, 0, array, 0, all.length);
        // When the given array is larger, the slot after the last element is nulled. With 3
        // elements in a length-5 array, index 3 becomes null and index 4 is left untouched.
        if (array.length > all.length) {
            array[all.length] = null;
        }
        return array;
    }

    @Override
    public final boolean add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean remove(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean removeAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean retainAll(Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
