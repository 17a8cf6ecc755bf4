package unnamed;

import android.app.Activity;
import android.os.Bundle;

/**
 * An Activity with a lifecycle that scopes can follow and a dispatcher of Back callbacks.
 */
public class BaseActivity extends Activity {
    public final ActivityLifecycle lifecycle = new ActivityLifecycle();
    public final SynchronizedLazy backDispatcherLazy = new SynchronizedLazy(BackDispatcher::new);

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        lifecycle.moveTo(ActivityLifecycle.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.moveTo(ActivityLifecycle.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.moveTo(ActivityLifecycle.RESUMED);
    }

    @Override
    protected void onPause() {
        lifecycle.moveTo(ActivityLifecycle.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.moveTo(ActivityLifecycle.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.moveTo(ActivityLifecycle.DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!((BackDispatcher) backDispatcherLazy.getValue()).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
