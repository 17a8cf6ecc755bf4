package unnamed;

import java.util.function.Function;

/**
 * Always dark.
 */
public final class StyleFunction implements Function {
    public final byte id;

    public StyleFunction(byte id) {
        this.id = id;
    }

    @Override
    public Object apply(Object resources) {
        return Boolean.TRUE;
    }
}
