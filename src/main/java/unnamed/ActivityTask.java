package unnamed;

import com.solderix.companion.MainActivity;

/**
 * Marks the activity started once the config refresh job completes, which ends the splash.
 */
public final class ActivityTask implements Runnable {
    public final MainActivity activity;
    public final RefreshJob refreshJob;
    public final byte id;

    public ActivityTask(MainActivity activity, RefreshJob refreshJob, Object unused, byte id) {
        this.activity = activity;
        this.refreshJob = refreshJob;
        this.id = id;
    }

    @Override
    public void run() {
        refreshJob.invokeOnCompletion(() -> activity.started = true);
    }
}
