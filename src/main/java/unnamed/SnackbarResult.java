/*
 * The two outcomes of a snackbar: it was dismissed, or its action was performed.
 */
package unnamed;

public enum SnackbarResult {
    Dismissed,
    ActionPerformed;

    private SnackbarResult() {
    }
}
