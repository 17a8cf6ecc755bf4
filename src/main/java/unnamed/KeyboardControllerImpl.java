package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardControllerImpl {
    public final View view;

    public KeyboardControllerImpl(View view) {
        this.view = view;
    }

    public void hide() {
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void show() {
        view.requestFocus();
        inputMethodManager().showSoftInput(view, 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
