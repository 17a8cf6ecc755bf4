/*
 * Lays each '\n'-separated part out as its own StaticLayout of the given width and records its
 * start offset, first global line and top. Line, offset and y queries pick a paragraph, subtract
 * those base values before asking its layout, and add them back to the answer.
 */
package unnamed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import java.util.ArrayList;

/**
 * Text split at '\n' into paragraphs, one StaticLayout each, stacked vertically. Lines are
 * numbered across all paragraphs.
 */
public final class TextLayout {
    public final ParagraphSet paragraphs = new ParagraphSet();

    public TextLayout(String text, TextPaint paint, int width) {
        int start = 0;
        float top = 0f;
        // Limit -1 keeps trailing empty parts, so "a\n" yields two paragraphs, the second empty.
        for (String part : text.split("\n", -1)) {
            StaticLayout layout = StaticLayout.Builder.obtain(part, 0, part.length(), paint, width).build();
            // Base values are captured before the counters advance, so each paragraph records
            // where it begins.
            paragraphs.paragraphInfos.add(new ParagraphInfo(new TextParagraph(layout), start, paragraphs.lineCount, top));
            paragraphs.lineCount += layout.getLineCount();
            top += layout.getHeight();
            // The +1 covers the '\n' that split removed: in "ab\ncd" the second paragraph starts
            // at offset 3.
            start += part.length() + 1;
        }
    }

    private ParagraphInfo infoForLine(int line) {
        ArrayList infos = paragraphs.paragraphInfos;
        return (ParagraphInfo) infos.get(ParagraphSearch.findByLineIndex(line, infos));
    }

    public int getLineStart(int line) {
        ParagraphInfo info = infoForLine(line);
        return info.startIndex + info.paragraph.layout.getLineStart(line - info.startLineIndex);
    }

    public float getLineTop(int line) {
        ParagraphInfo info = infoForLine(line);
        return info.top + info.paragraph.layout.getLineTop(line - info.startLineIndex);
    }

    public int getLineForOffset(int offset) {
        // Walks back to the last paragraph starting at or before offset; paragraph 0 takes
        // anything earlier. split always returns at least one part, so the list is never empty.
        for (int k = paragraphs.paragraphInfos.size() - 1; ; k--) {
            ParagraphInfo info = (ParagraphInfo) paragraphs.paragraphInfos.get(k);
            if (k == 0 || info.startIndex <= offset) {
                return info.startLineIndex + info.paragraph.layout.getLineForOffset(offset - info.startIndex);
            }
        }
    }

    public int getLineForVerticalPosition(float y) {
        for (int k = paragraphs.paragraphInfos.size() - 1; ; k--) {
            ParagraphInfo info = (ParagraphInfo) paragraphs.paragraphInfos.get(k);
            if (k == 0 || info.top <= y) {
                return info.startLineIndex + info.paragraph.layout.getLineForVertical((int) (y - info.top));
            }
        }
    }

    public TextDirection getParagraphDirection(int offset) {
        int line = getLineForOffset(offset);
        ParagraphInfo info = infoForLine(line);
        int dir = info.paragraph.layout.getParagraphDirection(line - info.startLineIndex);
        return dir == Layout.DIR_RIGHT_TO_LEFT ? TextDirection.Rtl : TextDirection.Ltr;
    }
}
