package unnamed;

import java.util.ArrayList;

/** The paragraphs of a TextLayout and their total line count. */
public final class ParagraphSet {
    public final ArrayList paragraphInfos = new ArrayList();
    public int lineCount;

    public void checkLineIndex(int line) {
        if (line < 0 || line >= lineCount) {
            throw new IllegalArgumentException("lineIndex(" + line + ") is out of bounds [0, " + lineCount + ")");
        }
    }
}
