package unnamed;

public abstract class CoroutineLauncher {
    /**
     * Runs task as a child job of the scope on dispatcher, or on the scope's when it is null; flags are not used.
     * A task whose job is cancelled before it starts does not run.
     */
    public static RefreshJob launch(AppScope scope, Dispatcher dispatcher, Runnable task, int flags) {
        RefreshJob job = new RefreshJob(scope.context.job);
        Dispatcher target = dispatcher != null ? dispatcher : scope.context.dispatcher;
        target.dispatch(() -> {
            try {
                if (!job.isCancelled()) {
                    task.run();
                }
            } finally {
                job.complete();
            }
        });
        return job;
    }
}
