package unnamed;

/**
 * Content for a ContentComposeView: the MainContent that builds it.
 */
public final class ComposableContent {
    public final MainContent content;

    public ComposableContent(int key, boolean tracked, MainContent content) {
        this.content = content;
    }
}
