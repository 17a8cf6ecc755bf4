package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs tasks on an executor's threads.
 */
public class Dispatcher {
    public final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public void dispatch(Runnable task) {
        executor.execute(task);
    }
}
