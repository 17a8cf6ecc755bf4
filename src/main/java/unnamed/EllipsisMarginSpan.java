/*
 * A leading-margin span that reserves no margin and only translates the canvas, so that content on
 * a truncated final line is drawn further along.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * On an ellipsized last line, shifts the canvas by the line's indent plus its ellipsis width.
 */
public final class EllipsisMarginSpan implements LeadingMarginSpan {
    @Override
    public final void drawLeadingMargin(Canvas c, Paint p, int margin, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {
        // If either argument is null, nothing is moved.
        if (layout == null || p == null) return;
        int line = layout.getLineForOffset(start);
        if (line != layout.getLineCount() - 1) return; // not last line
        if (layout.getEllipsisCount(line) <= 0) return;
        float indent = TextLayoutMetrics.lineIndent(layout, line, p);
        float ellipsisWidth = TextLayoutMetrics.ellipsisWidth(layout, line, p);
        float shift = indent + ellipsisWidth;
        // A zero shift skips the translate; an indent of 12 plus an ellipsis width of 8 moves the
        // canvas by 20.
        if (shift != 0f) c.translate(shift, 0f);
    }
    /**
     * Returning 0 means the span takes no horizontal room; its only effect is the translation.
     */
    @Override public final int getLeadingMargin(boolean first) { return 0; }
}
