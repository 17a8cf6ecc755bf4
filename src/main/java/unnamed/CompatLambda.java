package unnamed;

import android.view.View;
import android.view.WindowInsets;

/**
 * Small callbacks chosen by id. 26 pads its view by the system bar insets.
 */
public final class CompatLambda implements View.OnApplyWindowInsetsListener {
    public final byte id;

    public CompatLambda(byte id) {
        this.id = id;
    }

    /** Thrown when no case of a switch matched. */
    public static void unreachable() {
        throw new IllegalStateException("No case matched");
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
