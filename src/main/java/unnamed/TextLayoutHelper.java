/*
 * A text-segment iterator that splits laid-out text into page-sized ranges for moving forward and
 * backward. A page is the current height of the bound layout node. layoutResult and node must be
 * set before either range method runs. A failed bounds read gives null. findLineEnd turns a line
 * number into a text offset by mapping the line to its paragraph.
 */
package unnamed;

import java.util.ArrayList;

public final class TextLayoutHelper extends TextSegmentIterator {
    public static TextLayoutHelper instance;
    public static final TextDirection rtlDirection;
    public static final TextDirection ltrDirection;
    /**
     * The laid-out text that all ranges and line ends are computed from.
     */
    public TextLayout layoutResult;
    /**
     * The node whose bounds height defines one page.
     */
    public LayoutNode node;

    /**
     * Returns the line's start offset when its paragraph runs against the given direction,
     * otherwise the offset of its last character.
     */
    public final int findLineEnd(int line, TextDirection direction) {
        TextLayout textlayout = layoutResult;
        if (textlayout == null) {
            ObjectEquality.throwUninitialized("layoutResult");
            throw null;
        }
        int lineStart = textlayout.getLineStart(line);
        TextDirection paragraphDirection = textlayout.getParagraphDirection(lineStart);
        // Forward ranges pass ltrDirection and backward ranges pass rtlDirection. A paragraph of
        // the other direction therefore yields the line's start offset rather than its last
        // character.
        if (direction != paragraphDirection) {
            return textlayout.getLineStart(line);
        }
        ParagraphSet paragraphs = textlayout.paragraphs;
        paragraphs.checkLineIndex(line);
        ArrayList infos = paragraphs.paragraphInfos;
        // The line is mapped to its paragraph, and the paragraph-local end is shifted to a text
        // offset. For example, startIndex 40, startLineIndex 2, line 3 and a local end of 25 give
        // 40+25-1 = 64.
        ParagraphInfo info = (ParagraphInfo) infos.get(ParagraphSearch.findByLineIndex(line, infos));
        TextParagraph paragraph = info.paragraph;
        int localLine = line - info.startLineIndex;
        return paragraph.layout.getLineEnd(localLine) + info.startIndex - 1;
    }

    /** Range from the given offset to the end of the last line that fits within one node height below it. */
    @Override
    public final int[] getLineRange(int offset) {
        // Empty text, or an offset at or past the end, gives null because nothing follows it.
        if (getText().length() > 0 && offset < getText().length()) {
            int pageHeight;
            try {
                LayoutNode layoutNode = node;
                if (layoutNode == null) {
                    ObjectEquality.throwUninitialized("node");
                    throw null;
                }
                Bounds bounds = layoutNode.getBounds();
                // The page height is the rounded bounds height; top 10 and bottom 410.4 give 400.
                pageHeight = Math.round(bounds.bottom - bounds.top);
            } catch (IllegalStateException e) {
                // An IllegalStateException while reading the node's bounds yields null instead of
                // propagating.
                return null;
            }
            // Negative offsets are clamped to 0.
            if (offset <= 0) {
                offset = 0;
            }
            TextLayout textlayout = layoutResult;
            if (textlayout == null) {
                ObjectEquality.throwUninitialized("layoutResult");
                throw null;
            }
            int line = textlayout.getLineForOffset(offset);
            float targetTop = textlayout.getLineTop(line) + pageHeight;
            float lastLineTop = textlayout.getLineTop(textlayout.paragraphs.lineCount - 1);
            int endLine;
            if (targetTop < lastLineTop) {
                endLine = textlayout.getLineForVerticalPosition(targetTop);
            } else {
                endLine = textlayout.paragraphs.lineCount;
            }
            endLine--;
            // The +1 steps past the character offset that findLineEnd returns.
            return getRange(offset, findLineEnd(endLine, ltrDirection) + 1);
        }
        return null;
    }

    /** Range from the line one node height above the given offset up to that offset. */
    @Override
    public final int[] getPreviousLineRange(int offset) {
        // Empty text, or an offset at the start, has nothing before it.
        if (getText().length() <= 0) {
            return null;
        }
        if (offset <= 0) {
            return null;
        }
        int pageHeight;
        try {
            LayoutNode layoutNode = node;
            if (layoutNode == null) {
                ObjectEquality.throwUninitialized("node");
                throw null;
            }
            Bounds bounds = layoutNode.getBounds();
            pageHeight = Math.round(bounds.bottom - bounds.top);
        } catch (IllegalStateException e) {
            return null;
        }
        int length = getText().length();
        // Offsets past the end are clamped to the text length.
        if (length <= offset) {
            offset = length;
        }
        TextLayout textlayout = layoutResult;
        if (textlayout == null) {
            ObjectEquality.throwUninitialized("layoutResult");
            throw null;
        }
        int line = textlayout.getLineForOffset(offset);
        float targetTop = textlayout.getLineTop(line) - pageHeight;
        int startLine;
        if (targetTop > 0.0F) {
            startLine = textlayout.getLineForVerticalPosition(targetTop);
        } else {
            startLine = 0;
        }
        return getRange(findLineEnd(offset == getText().length() && startLine < line ? startLine + 1 : startLine, rtlDirection), offset);
    }

    public TextLayoutHelper() {
    }

    static 
    {
        rtlDirection = TextDirection.Rtl;
        ltrDirection = TextDirection.Ltr;
    }
}
