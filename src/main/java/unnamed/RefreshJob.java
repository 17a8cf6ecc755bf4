package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A launched task's job: it completes when the task has run or was cancelled first, then runs its completion
 * handlers (at once for one added later).
 */
public final class RefreshJob extends ParentJob {
    private final List<Runnable> handlers = new ArrayList<>();
    private boolean completed;

    public RefreshJob(ParentJob parent) {
        super(parent);
    }

    public void complete() {
        synchronized (this) {
            if (completed) {
                return;
            }
            completed = true;
        }
        if (parent != null) {
            parent.detach(this);
        }
        for (Runnable handler : handlers) {
            handler.run();
        }
    }

    public void invokeOnCompletion(Runnable handler) {
        synchronized (this) {
            if (!completed) {
                handlers.add(handler);
                return;
            }
        }
        handler.run();
    }
}
