package unnamed;

/**
 * Splits text into ranges of {start, end}. text must be set before use.
 */
public abstract class TextSegmentIterator {
    public String text;

    public final String getText() {
        return text;
    }

    /** The range {start, end}, or null when either is negative or they are equal. */
    public final int[] getRange(int start, int end) {
        if (start < 0 || end < 0 || start == end) {
            return null;
        }
        return new int[] {start, end};
    }

    public abstract int[] getLineRange(int i);

    public abstract int[] getPreviousLineRange(int i);
}
