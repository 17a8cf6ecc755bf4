package unnamed;

import android.view.Window;

/** The flag-based controller used from API 26 to 29. */
public final class InsetsControllerImpl26 extends InsetsControllerImpl {
    public InsetsControllerImpl26(Window window, KeyboardController keyboard, byte variant) {
        super(window, keyboard, variant);
    }
}
