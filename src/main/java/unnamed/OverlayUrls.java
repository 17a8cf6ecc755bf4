package unnamed;

import java.util.regex.Pattern;

/**
 * Pages that cover the player, where the server bar hides: a path segment play, player or watch.
 */
public abstract class OverlayUrls {
    public static final PatternMatcher pattern = new PatternMatcher("/(play|player|watch)(/|\\?|$)", Pattern.CASE_INSENSITIVE);
}
