package unnamed;

/** A paragraph with its text offset, first global line and vertical offset. */
public final class ParagraphInfo {
    public final TextParagraph paragraph;
    public final int startIndex;
    public final int startLineIndex;
    public final float top;

    public ParagraphInfo(TextParagraph paragraph, int startIndex, int startLineIndex, float top) {
        this.paragraph = paragraph;
        this.startIndex = startIndex;
        this.startLineIndex = startLineIndex;
        this.top = top;
    }
}
