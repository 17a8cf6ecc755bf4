package unnamed;

import com.solderix.companion.web.ServerWebViewActivity;

/**
 * Re-applies the server bar state.
 */
public final class ActivityRunnable implements Runnable {
    public final ServerWebViewActivity activity;
    public final byte id;

    public ActivityRunnable(ServerWebViewActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        activity.updateServerBar(false);
    }
}
