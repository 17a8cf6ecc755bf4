package unnamed;

import android.graphics.Paint;
import android.text.Layout;

/** Where a layout's line starts and how wide the ellipsis drawn on it is. */
public abstract class TextLayoutMetrics {
    public static float lineIndent(Layout layout, int line, Paint paint) {
        return layout.getLineLeft(line);
    }

    public static float ellipsisWidth(Layout layout, int line, Paint paint) {
        return layout.getEllipsisCount(line) == 0 ? 0f : paint.measureText("\u2026");
    }
}
