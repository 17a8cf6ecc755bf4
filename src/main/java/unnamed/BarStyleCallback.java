package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Dark when the configuration's night mode is on.
 */
public final class BarStyleCallback implements OneArgFunction {
    public final byte id;

    public BarStyleCallback(byte id) {
        this.id = id;
    }

    @Override
    public Object invoke(Object resources) {
        int uiMode = ((Resources) resources).getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return uiMode == Configuration.UI_MODE_NIGHT_YES;
    }
}
