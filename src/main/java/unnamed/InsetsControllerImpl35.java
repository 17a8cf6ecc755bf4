package unnamed;

import android.view.Window;

/** The platform controller used from API 35. */
public final class InsetsControllerImpl35 extends InsetsControllerImpl {
    public InsetsControllerImpl35(Window window, KeyboardController keyboard, byte variant) {
        super(window, keyboard, variant);
    }
}
