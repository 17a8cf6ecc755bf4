package unnamed;

/**
 * Content for a ContentComposeView: its key and the MainContent that builds it.
 */
public final class ComposableContent {
    public final int key;
    public final boolean tracked;
    public final MainContent content;

    public ComposableContent(int key, boolean tracked, MainContent content) {
        this.key = key;
        this.tracked = tracked;
        this.content = content;
    }
}
