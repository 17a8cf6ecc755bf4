package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Back press callbacks; the newest one gets Back.
 */
public final class BackDispatcher {
    public final List<Runnable> callbacks = new ArrayList<>();

    public void addCallback(Runnable callback) {
        callbacks.add(callback);
    }

    /** Runs the newest callback; false when there is none. */
    public boolean onBackPressed() {
        if (callbacks.isEmpty()) {
            return false;
        }
        callbacks.get(callbacks.size() - 1).run();
        return true;
    }
}
