package unnamed;

public abstract class StringExtensions {
    /**
     * The text before the first delimiter, or missing when there is none.
     */
    public static String substringBefore(String text, char delimiter, String missing) {
        int index = text.indexOf(delimiter);
        return index < 0 ? missing : text.substring(0, index);
    }

    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }

    public static CharSequence trim(String text) {
        return text.trim();
    }
}
