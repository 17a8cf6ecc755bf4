package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts tasks to the main looper; immediate runs them inline when already on the main thread.
 */
public final class MainDispatcher extends Dispatcher {
    public final Dispatcher immediate;

    public MainDispatcher() {
        super(task -> new Handler(Looper.getMainLooper()).post(task));
        immediate = new Dispatcher(task -> {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                dispatch(task);
            }
        });
    }
}
