package unnamed;

import android.content.Context;

/**
 * The application context, stored by SpNetApplication for code that has no context of its own.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }
}
