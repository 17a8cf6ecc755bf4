package unnamed;

import com.solderix.companion.MainActivity;

/**
 * Keeps the splash on screen until the activity has started.
 */
public final class SplashKeepCondition {
    public final MainActivity activity;

    public SplashKeepCondition(MainActivity activity) {
        this.activity = activity;
    }

    public boolean shouldKeepOnScreen() {
        return !activity.started;
    }
}
