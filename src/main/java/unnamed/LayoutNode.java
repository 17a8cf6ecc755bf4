package unnamed;

/** A laid out node. getBounds throws while bounds is unset. */
public class LayoutNode {
    public Bounds bounds;

    public Bounds getBounds() {
        if (bounds == null) {
            throw new IllegalStateException("LayoutNode has no bounds");
        }
        return bounds;
    }
}
