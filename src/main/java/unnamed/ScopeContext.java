package unnamed;

/**
 * A scope's job and the dispatcher its tasks run on.
 */
public final class ScopeContext {
    public final ParentJob job;
    public final Dispatcher dispatcher;

    public ScopeContext(ParentJob job, Dispatcher dispatcher) {
        this.job = job;
        this.dispatcher = dispatcher;
    }
}
