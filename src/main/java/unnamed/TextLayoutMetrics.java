package unnamed;

import android.graphics.Paint;
import android.text.Layout;

/** How far a layout's line is drawn outside the layout: left of 0, and past its width with the ellipsis. */
public abstract class TextLayoutMetrics {
    /** How far the line starts left of 0; 0 when it starts inside. */
    public static float lineIndent(Layout layout, int line, Paint paint) {
        return Math.max(0f, -layout.getLineLeft(line));
    }

    /** Minus how far the line's visible text plus its ellipsis ends past the layout's width; 0 when inside. */
    public static float ellipsisWidth(Layout layout, int line, Paint paint) {
        CharSequence text = layout.getText();
        int start = layout.getLineStart(line);
        int cutStart = start + layout.getEllipsisStart(line);
        int cutEnd = cutStart + layout.getEllipsisCount(line);
        float width = paint.measureText(text, start, cutStart) + paint.measureText(text, cutEnd, layout.getLineEnd(line))
                + paint.measureText("\u2026");
        return Math.min(0f, layout.getWidth() - (layout.getLineLeft(line) + width));
    }
}
