/*
 * Tests EllipsisMarginSpan.drawLeadingMargin by adding up the horizontal canvas translations it
 * makes while drawing a chosen line. The layouts are 80 pixels wide, end-ellipsized and at most
 * two lines. Overriding getLineLeft can place the last line outside those bounds, and the span is
 * expected to shift only such an ellipsized last line back inside.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EllipsisMarginSpanTest {
    static final String TEXT = "alpha beta gamma delta epsilon zeta";
    final TextPaint paint = new TextPaint();
    /**
     * Holds the sum of x offsets from the latest shift call and is reset at the start of each
     * call.
     */
    float dx;

    float shift(Layout layout, int line) {
        dx = 0;
        // Only translate is overridden, so the span's other canvas calls behave as usual.
        Canvas canvas = new Canvas() {
            @Override
            public void translate(float x, float y) {
                dx += x;
            }
        };
        new EllipsisMarginSpan().drawLeadingMargin(canvas, paint, 0, 1, 0, 0, 0, TEXT,
                layout.getLineStart(line), layout.getLineEnd(line), false, layout);
        return dx;
    }

    StaticLayout layout(Layout.Alignment alignment, float left) {
        // Width 80, ellipsis width 80 and at most 2 lines, so TEXT cannot fit and its last line
        // ends in an ellipsis.
        return new StaticLayout(TEXT, 0, TEXT.length(), paint, 80, alignment,
                TextDirectionHeuristics.LTR, 1f, 0f, false, TextUtils.TruncateAt.END, 80, 2) {
            @Override
            public float getLineLeft(int line) {
                // A left of 0 keeps the real line position, and any other value forces the line to
                // start there.
                return left == 0 ? super.getLineLeft(line) : left;
            }
        };
    }

    @Test
    public void shiftsOnlyAnEllipsizedLastLineDrawnOutsideItsLayout() {
        StaticLayout right = layout(Layout.Alignment.ALIGN_OPPOSITE, 0);
        int last = right.getLineCount() - 1;
        // Precondition: under opposite alignment the ellipsized last line starts inside the
        // layout.
        assertTrue(right.getEllipsisCount(last) > 0 && right.getLineLeft(last) > 0);
        assertEquals(0, shift(right, last), 0f);
        assertEquals(0, shift(layout(Layout.Alignment.ALIGN_NORMAL, 0), last), 0f);
        // A line forced to start at -7 must be moved 7 to the right.
        assertEquals(7, shift(layout(Layout.Alignment.ALIGN_NORMAL, -7), last), 0.001f);
        float lineWidth = 80 - right.getLineLeft(last); // the visible text and its ellipsis
        // At 75 the line ends at 75 + lineWidth, past 80, so the expected shift is negative: a
        // 40-pixel line gives 80 - 115 = -35.
        assertEquals(80 - (75 + lineWidth), shift(layout(Layout.Alignment.ALIGN_NORMAL, 75), last), 0.5f);
        // The first line is not the last line, so even when it starts at -7 it is not moved.
        assertEquals(0, shift(layout(Layout.Alignment.ALIGN_NORMAL, -7), 0), 0f);
    }
}
