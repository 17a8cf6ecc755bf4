package unnamed;

/**
 * A match of PatternMatcher.find; range() spans it, with last the inclusive end index.
 */
public final class RegexMatch {
    public final int first;
    public final int last;

    public RegexMatch(int first, int last) {
        this.first = first;
        this.last = last;
    }

    public RegexMatch range() {
        return this;
    }
}
