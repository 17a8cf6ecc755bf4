/*
 * An abstract read-only List whose search, equality and hashing are built on iterator() and
 * size(). The index-based add, addAll, remove and set are final and always throw. listIterator and
 * subList return read-only wrappers over this list. equals and hashCode use the java.util.List
 * formulas, so an instance equals any List with the same elements in the same order.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Base for read-only lists: the index-based mutators throw {@link UnsupportedOperationException}.
 */
public abstract class ImmutableList extends ReadOnlyCollection implements List {

    public ImmutableList() {
    }

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else {
            // Any List implementation qualifies, not only other read-only lists.
            if (!(obj instanceof List)) {
                return false;
            }
            Collection other = (Collection) obj;
            // Sizes are compared first, so the loop can call elements.next() without running past
            // the end of the other list.
            if (size() != other.size()) {
                return false;
            }
            Iterator elements = other.iterator();
            Iterator iterator = iterator();
            while (iterator.hasNext()) {
                if (!ObjectEquality.areEqual(iterator.next(), elements.next())) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int result = 1;
        for (Iterator iterator = iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            // This is the List.hashCode formula: for elements "a" then null, the result is
            // 31*(31*1+"a".hashCode())+0.
            result = 31 * result + (element != null ? element.hashCode() : 0);
        }
        return result;
    }

    @Override
    public int indexOf(Object element) {
        int index = 0;
        for (Iterator iterator = iterator(); iterator.hasNext();) {
            if (ObjectEquality.areEqual(iterator.next(), element)) {
                return index;
            }
            index++;
        }
        // Returns -1 when no element matched.
        return -1;
    }

    @Override
    public Iterator iterator() {
        return new ReadOnlyIterator(this, (byte)0);
    }

    @Override
    public int lastIndexOf(Object element) {
        // Starts after the last element and walks backwards. After previous() the cursor sits just
        // before the matched element, so nextIndex() is that element's index.
        ListIterator iterator = listIterator(size());
        while (iterator.hasPrevious()) {
            if (ObjectEquality.areEqual(iterator.previous(), element)) {
                return iterator.nextIndex();
            }
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public List subList(int fromIndex, int toIndex) {
        return new ReadOnlySubList(this, fromIndex, toIndex);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    /**
     * A second constructor whose int argument is ignored.
     */
    public ImmutableList(int i) {
    }
}
