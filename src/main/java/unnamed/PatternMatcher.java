/*
 * A compiled Pattern whose find reports only the inclusive end of the first match.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PatternMatcher {
    public final Pattern pattern;

    public PatternMatcher(String regex, int flags) {
        pattern = Pattern.compile(regex, flags);
    }

    /** The first match in the input, or null. */
    public static RegexMatch find(PatternMatcher matcher, CharSequence input) {
        Matcher found = matcher.pattern.matcher(input);
        // end() is exclusive: a match over indices 3 to 7 gives end 8, which is stored as 7.
        return found.find() ? new RegexMatch(found.end() - 1) : null;
    }
}
