package unnamed;

/**
 * Where a navigation goes, in the order shouldOverrideUrlLoading's cases assume.
 */
public enum UrlAction {
    LoadInApp,
    OpenExternal,
    Block
}
