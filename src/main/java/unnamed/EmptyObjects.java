package unnamed;

public abstract class EmptyObjects {
    public static final Object[] EMPTY_OBJECTS = new Object[0];
}
