package unnamed;

/** Vertical extent of a node. */
public final class Bounds {
    public final float top;
    public final float bottom;

    public Bounds(float top, float bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
