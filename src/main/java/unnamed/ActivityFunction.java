package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.solderix.companion.web.ServerWebViewActivity;

/**
 * Whether the TV layout applies: a television UI mode or a leanback device.
 */
public final class ActivityFunction implements NoArgFunction {
    public final ServerWebViewActivity activity;
    public final byte id;

    public ActivityFunction(ServerWebViewActivity activity, byte id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public Object invoke() {
        UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
        return (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
                || activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }
}
