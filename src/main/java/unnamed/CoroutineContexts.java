package unnamed;

public abstract class CoroutineContexts {
    public static ScopeContext combine(ParentJob job, Dispatcher dispatcher) {
        return new ScopeContext(job, dispatcher);
    }
}
