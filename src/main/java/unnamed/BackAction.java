package unnamed;

/**
 * What Back does on the server web screen, in the order handleBackPress's cases assume.
 */
public enum BackAction {
    ExitFullscreen,
    GoBackInPage,
    FocusServerBar,
    Leave
}
