package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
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
    float dx;

    float shift(Layout layout, int line) {
        dx = 0;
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

    StaticLayout layout(int maxLines) {
        return StaticLayout.Builder.obtain(TEXT, 0, TEXT.length(), paint, 80)
                .setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
                .setEllipsize(TextUtils.TruncateAt.END).setMaxLines(maxLines).build();
    }

    @Test
    public void shiftsOnlyAnEllipsizedLastLine() {
        StaticLayout cut = layout(2);
        assertTrue(cut.getEllipsisCount(1) > 0);
        float indent = cut.getLineLeft(1);
        assertTrue(indent > 0);
        assertEquals(indent + paint.measureText("\u2026"), shift(cut, 1), 0.001f);
        assertEquals(0, shift(cut, 0), 0f);
        StaticLayout whole = layout(10);
        assertTrue(whole.getLineLeft(whole.getLineCount() - 1) > 0);
        assertEquals(0, shift(whole, whole.getLineCount() - 1), 0f);
    }
}
