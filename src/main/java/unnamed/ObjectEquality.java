package unnamed;

/**
 * Null-safe equality and the error for a property read before it was set.
 */
public abstract class ObjectEquality {
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static boolean equal(Object first, Object second) {
        return areEqual(first, second);
    }

    public static void throwUninitialized(String name) {
        throw new RuntimeException("lateinit property " + name + " has not been initialized");
    }
}
