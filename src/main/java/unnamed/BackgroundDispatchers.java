package unnamed;

import java.util.concurrent.Executors;

public abstract class BackgroundDispatchers {
    /** Blocking work such as file and network access, on daemon threads. */
    public static final Dispatcher io = new Dispatcher(Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "io");
        thread.setDaemon(true);
        return thread;
    }));
}
