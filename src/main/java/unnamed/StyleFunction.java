/*
 * A one-argument function that ignores its argument and the stored id and returns true.
 */
package unnamed;

/**
 * Always dark.
 */
public final class StyleFunction implements OneArgFunction {
    public final byte id;

    public StyleFunction(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object resources) {
        return Boolean.TRUE;
    }
}
