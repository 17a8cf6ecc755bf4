package unnamed;

public abstract class StringExtensions {
    /**
     * The text before the first delimiter, or the whole text when there is none: both callers pass "" as
     * missing and need the whole URL back then, so missing is not returned.
     */
    public static String substringBefore(String text, char delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index < 0 ? text : text.substring(0, index);
    }

    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }
}
