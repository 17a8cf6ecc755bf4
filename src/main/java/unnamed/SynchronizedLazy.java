/*
 * Double-checked lazy holder; a null initializer marks the value as computed.
 */
package unnamed;

/**
 * Computes its value once, on first use, under a lock.
 */
public final class SynchronizedLazy {
    private volatile NoArgFunction initializer;
    private volatile Object value;

    public SynchronizedLazy(NoArgFunction initializer) {
        this.initializer = initializer;
    }

    public Object getValue() {
        if (initializer != null) {
            synchronized (this) {
                // Rechecked under the lock so concurrent first calls run the initializer once;
                // value is written before initializer is cleared.
                if (initializer != null) {
                    value = initializer.invoke();
                    initializer = null;
                }
            }
        }
        return value;
    }
}
