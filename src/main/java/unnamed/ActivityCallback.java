package unnamed;

import com.solderix.companion.web.ServerWebViewActivity;

/**
 * The web screen's Back callback.
 */
public final class ActivityCallback implements Runnable {
    public final ServerWebViewActivity activity;
    public final byte id;

    public ActivityCallback(ServerWebViewActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void run() {
        activity.handleBackPress();
    }
}
