package unnamed;

import android.app.Activity;

/**
 * The splash on API 31 and later, where the platform shows it: install removes the platform's splash view
 * once the content may be drawn.
 */
public final class SplashControllerApi31 extends SplashController {
    public SplashControllerApi31(Activity activity) {
        super(activity);
    }

    @Override
    public void install() {
        activity.getSplashScreen().setOnExitAnimationListener(splashView -> splashView.remove());
    }
}
