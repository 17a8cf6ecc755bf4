/*
 * Static string helpers with an ignoreCase switch; only equalsText accepts null arguments.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class StringOps {
    public static boolean equalsText(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            // Two nulls are equal; one null never is.
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
        int flags = ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        // Both strings are quoted, so regex characters, '$' and '\' act literally; UNICODE_CASE
        // folds case beyond ASCII.
        return Pattern.compile(Pattern.quote(oldValue), flags).matcher(text).replaceAll(Matcher.quoteReplacement(newValue));
    }
}
