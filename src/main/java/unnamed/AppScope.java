package unnamed;

/**
 * A scope: tasks launched in it are children of its job and run on its dispatcher.
 */
public class AppScope {
    public final ScopeContext context;

    public AppScope(ScopeContext context) {
        this.context = context;
    }
}
