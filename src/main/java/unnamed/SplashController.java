package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * The launch splash: while the keep condition holds, the activity's content is not drawn.
 */
public class SplashController implements ViewTreeObserver.OnPreDrawListener {
    public final Activity activity;
    public SplashKeepCondition condition;

    public SplashController(Activity activity) {
        this.activity = activity;
    }

    /** Below API 31 there is no platform splash to hook; the pre-draw listener alone holds the content. */
    public void install() {
    }

    public void setKeepOnScreenCondition(SplashKeepCondition condition) {
        this.condition = condition;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw() {
        if (condition.shouldKeepOnScreen()) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
