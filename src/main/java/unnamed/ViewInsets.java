/*
 * Static wrapper that installs a window-insets listener on a view, replacing any earlier one.
 */
package unnamed;

import android.view.View;

public abstract class ViewInsets {
    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
