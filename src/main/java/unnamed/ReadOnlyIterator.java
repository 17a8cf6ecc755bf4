/*
 * A forward iterator that reads list.get at a cursor. index is the next position to read, and it
 * is public so ReadOnlyListIterator can start it elsewhere and move it back. remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an ImmutableList by get(int).
 */
public class ReadOnlyIterator implements Iterator {
    public final ImmutableList list;
    public int index;

    public ReadOnlyIterator(ImmutableList list, byte unused) {
        this.list = list;
    }

    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return list.get(index++);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
