package unnamed;

/**
 * Registers the scope with its lifecycle, or cancels it at once when the lifecycle is already destroyed.
 */
public final class LifecycleScopeRegisterTask implements Runnable {
    public final LifecycleScope scope;

    public LifecycleScopeRegisterTask(LifecycleScope scope, Object unused) {
        this.scope = scope;
    }

    @Override
    public void run() {
        if (scope.lifecycle.state > ActivityLifecycle.DESTROYED) {
            scope.lifecycle.observers.add(scope);
        } else {
            scope.context.job.cancel();
        }
    }
}
