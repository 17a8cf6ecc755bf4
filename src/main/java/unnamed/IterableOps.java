package unnamed;

public abstract class IterableOps {
    public static boolean contains(Iterable iterable, Object element) {
        for (Object item : iterable) {
            if (ObjectEquality.areEqual(item, element)) {
                return true;
            }
        }
        return false;
    }
}
