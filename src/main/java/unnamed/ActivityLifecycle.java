package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An activity's lifecycle state, moved by BaseActivity; observers hear each move.
 */
public final class ActivityLifecycle {
    public static final int DESTROYED = 0;
    public static final int INITIALIZED = 1;
    public static final int CREATED = 2;
    public static final int STARTED = 3;
    public static final int RESUMED = 4;

    public final ScopeHolder scopeHolder = new ScopeHolder();
    public final CopyOnWriteArrayList<Runnable> observers = new CopyOnWriteArrayList<>();
    public volatile int state = INITIALIZED;

    public void moveTo(int newState) {
        state = newState;
        for (Runnable observer : observers) {
            observer.run();
        }
    }
}
