package unnamed;

import android.view.View;

/**
 * Shows and hides the soft keyboard for a view.
 */
public final class KeyboardController {
    public final KeyboardControllerImpl impl;

    public KeyboardController(View view) {
        impl = new KeyboardControllerImpl(view);
    }
}
