package unnamed;

/**
 * A scope bound to an activity's lifecycle: its job is cancelled when the lifecycle is destroyed.
 */
public final class LifecycleScope extends AppScope implements Runnable {
    public final ActivityLifecycle lifecycle;

    public LifecycleScope(ActivityLifecycle lifecycle, ScopeContext context) {
        super(context);
        this.lifecycle = lifecycle;
    }

    /** Observes the lifecycle. */
    @Override
    public void run() {
        if (lifecycle.state == ActivityLifecycle.DESTROYED) {
            lifecycle.observers.remove(this);
            context.job.cancel();
        }
    }
}
