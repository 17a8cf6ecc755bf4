/*
 * Throws IllegalArgumentException with the given message, so reject never returns normally.
 */
package unnamed;

public abstract class Preconditions {
    public static void reject(String message) {
        throw new IllegalArgumentException(message);
    }
}
