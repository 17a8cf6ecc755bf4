package unnamed;

import java.util.concurrent.ForkJoinPool;

public abstract class DispatcherRegistry {
    public static final Dispatcher defaultDispatcher = new Dispatcher(ForkJoinPool.commonPool());
}
