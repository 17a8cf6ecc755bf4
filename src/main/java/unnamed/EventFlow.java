package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hot event stream: tryEmit hands each value to the collectors present at that time.
 */
public final class EventFlow {
    public final CopyOnWriteArrayList<Consumer> collectors = new CopyOnWriteArrayList<>();

    public void collect(Consumer collector) {
        collectors.add(collector);
    }

    public boolean tryEmit(Object value) {
        for (Consumer collector : collectors) {
            collector.accept(value);
        }
        return true;
    }
}
