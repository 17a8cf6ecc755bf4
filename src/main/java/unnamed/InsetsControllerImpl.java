package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

/**
 * Shows and hides system bars. Variant 0 works with system UI flags and the keyboard controller; any other
 * variant with the window's WindowInsetsController (API 30 and later).
 */
public class InsetsControllerImpl {
    public final Window window;
    public final byte variant;
    public final Object controller;

    public InsetsControllerImpl(Window window, KeyboardController keyboard, byte variant) {
        this.window = window;
        this.variant = variant;
        this.controller = variant == 0 ? keyboard : window.getInsetsController();
    }

    /** Hidden bars come back for a while on a swipe. */
    public void setTransientBarsBehavior() {
        if (variant == 0) {
            unsetSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE);
            setSystemUiFlag(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            ((WindowInsetsController) controller).setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    public void setSystemUiFlag(int flag) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | flag);
    }

    public void unsetSystemUiFlag(int flag) {
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~flag);
    }

    public static void addBackCallback(BackDispatcher dispatcher, Activity activity, ActivityCallback callback) {
        dispatcher.addCallback(callback);
    }
}
