package unnamed;

public abstract class EmptyFloats {
    public static final float[] EMPTY_FLOATS = new float[0];
}
