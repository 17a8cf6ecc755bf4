/*
 * Tests TextLayoutHelper's page ranges over three stacked paragraphs laid out 60 pixels wide, with
 * the node's bounds making one page exactly as tall as the first paragraph. It checks forward and
 * backward ranges, then null at the ends of the text, with empty bounds or empty text, and an
 * exception when there is no node.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.text.Layout;
import android.text.TextPaint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextLayoutHelperTest {
    static final String P = "alpha beta gamma delta epsilon";
    static final String TEXT = P + "\n" + P + "\nzeta eta theta iota kappa lambda";
    final TextLayoutHelper helper = new TextLayoutHelper();

    @Test
    public void pageRangesFollowTheStackedParagraphs() {
        helper.text = TEXT;
        helper.layoutResult = new TextLayout(TEXT, new TextPaint(), 60);
        // Its height becomes the page height, so one page holds exactly the lines of one such
        // paragraph.
        Layout first = ((ParagraphInfo) helper.layoutResult.paragraphs.paragraphInfos.get(0)).paragraph.layout;
        helper.node = new LayoutNode();
        helper.node.bounds = new Bounds(5, 5 + first.getHeight()); // one page: a paragraph's height
        // second and third are the start offsets of the second and third paragraphs, because each
        // copy of P is followed by a newline.
        int second = P.length() + 1;
        int third = 2 * second;
        // From offset 0, one page ends where the first paragraph ends, before its newline.
        assertArrayEquals(new int[] {0, P.length()}, helper.getLineRange(0));
        // From the first paragraph's second line to the end of the second paragraph's first line.
        assertArrayEquals(new int[] {first.getLineStart(1), second + first.getLineEnd(0)},
                helper.getLineRange(first.getLineStart(1)));
        // The page before offset third is the whole second paragraph, including its newline.
        assertArrayEquals(new int[] {second, third}, helper.getPreviousLineRange(third));
        // No page starts at the end of the text, and none comes before offset 0.
        assertNull(helper.getLineRange(TEXT.length()));
        assertNull(helper.getPreviousLineRange(0));
        // A new LayoutNode with default bounds gives no range.
        helper.node = new LayoutNode();
        assertNull(helper.getLineRange(0));
        helper.node = null;
        // Without a node the helper throws instead of returning null.
        assertThrows(RuntimeException.class, () -> helper.getLineRange(0));
        helper.node = new LayoutNode();
        assertNull(helper.getPreviousLineRange(third));
        // Empty text gives null in both directions, even for offset 1, which is past its end.
        helper.text = "";
        assertNull(helper.getLineRange(0));
        assertNull(helper.getPreviousLineRange(1));
    }
}
