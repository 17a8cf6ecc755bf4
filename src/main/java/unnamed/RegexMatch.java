package unnamed;

/**
 * A match of PatternMatcher.find; range() spans it, with last the inclusive end index.
 */
public final class RegexMatch {
    public final int last;

    public RegexMatch(int last) {
        this.last = last;
    }

    public RegexMatch range() {
        return this;
    }
}
