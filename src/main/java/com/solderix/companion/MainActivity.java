/*
 * MainActivity is the launcher screen. It installs a splash screen, and on first creation it
 * refreshes the shared config and starts a task in a lifecycle-bound coroutine scope. It then
 * shows the Compose UI, reusing an existing compose view if one is already present. Later, a
 * GO_HOME intent extra emits an event on homeEvents, and each restart triggers another config
 * refresh.
 */
package com.solderix.companion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ActivityLifecycle;
import unnamed.ActivityTask;
import unnamed.BarStyle;
import unnamed.BarStyleCallback;
import unnamed.BaseActivity;
import unnamed.ComposableContent;
import unnamed.ComposeViewDefaults;
import unnamed.ConfigRepository;
import unnamed.ContentComposeView;
import unnamed.CoroutineContexts;
import unnamed.CoroutineLauncher;
import unnamed.EdgeToEdgeHelper;
import unnamed.EventFlow;
import unnamed.FlowFactory;
import unnamed.LifecycleOwnerLookup;
import unnamed.LifecycleScope;
import unnamed.LifecycleScopeRegisterTask;
import unnamed.MainContent;
import unnamed.MainDispatcherLoader;
import unnamed.ObjectEquality;
import unnamed.ParentJob;
import unnamed.RefreshJob;
import unnamed.SavedStateOwnerLookup;
import unnamed.ScopeContext;
import unnamed.ScopeHolder;
import unnamed.SplashController;
import unnamed.SplashControllerApi31;
import unnamed.SplashKeepCondition;
import unnamed.UnitValue;
import unnamed.ViewModelStoreOwnerLookup;

public final class MainActivity extends BaseActivity {
    public static final int $stable;
    public final EventFlow homeEvents = FlowFactory.create(1, 5);
    public volatile boolean started;

    static {
        $stable = 0;
    }

    /**
     * Reads the repository from SpNetApplication, which sets it only in its own onCreate; if it is
     * still null, this throws instead of returning.
     */
    public final ConfigRepository getConfigRepository() {
        ConfigRepository configRepository = ((SpNetApplication) getApplication()).configRepository;
        if (configRepository == null) {
            ObjectEquality.throwUninitialized("configRepository");
            throw null;
        }
        return configRepository;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        SplashController splash;
        // Uses SplashControllerApi31 on Android 12 (API 31, VERSION_CODES.S) and above, and
        // SplashController otherwise. install() runs before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splash = new SplashControllerApi31(this);
        } else {
            splash = new SplashController(this);
        }
        splash.install();
        super.onCreate(bundle);
        // A null bundle means a first launch rather than a recreation from saved state, so the
        // splash hold, the refresh and the task start only once per fresh activity.
        if (bundle == null) {
            splash.setKeepOnScreenCondition(new SplashKeepCondition(this));
            // The returned job is handed to the ActivityTask launched below.
            RefreshJob refreshJob = getConfigRepository().refresh(300000L);
            ActivityLifecycle lifecycle = this.lifecycle;
            ScopeHolder holder = lifecycle.scopeHolder;
            LifecycleScope scope;
            // Lazily create the lifecycle-bound scope; only the instance that wins the CAS gets registered
            createScope:
            while (true) {
                scope = (LifecycleScope) holder.scopeRef.get();
                if (scope != null) {
                    break;
                }
                // A new scope combines a fresh ParentJob with the immediate main dispatcher. If
                // another thread stores its scope first, this one is dropped and the outer loop
                // reads the stored one.
                ParentJob job = new ParentJob(null);
                ScopeContext context = CoroutineContexts.combine(job, MainDispatcherLoader.dispatcher.immediate);
                scope = new LifecycleScope(lifecycle, context);
                AtomicReference scopeRef = holder.scopeRef;
                do {
                    if (scopeRef.compareAndSet(null, scope)) {
                        CoroutineLauncher.launch(scope, MainDispatcherLoader.dispatcher.immediate, new LifecycleScopeRegisterTask(scope, null), 2);
                        break createScope;
                    }
                } while (scopeRef.get() == null);
            }
            CoroutineLauncher.launch(scope, null, new ActivityTask(this, refreshJob, null, (byte) 8), 3);
        }

        BarStyle transparentStyle = new BarStyle(0, 0, 0, new BarStyleCallback((byte) 25));
        int lightScrim = EdgeToEdgeHelper.defaultLightScrim;
        int darkScrim = EdgeToEdgeHelper.defaultDarkScrim;
        EdgeToEdgeHelper.enable(this, transparentStyle, new BarStyle(lightScrim, darkScrim, 0, new BarStyleCallback((byte) 25)));
        MainContent content = new MainContent(this, (byte) 0);
        ComposableContent composable = new ComposableContent(-825905243, true, content);
        // Looks at the first child of the window's content frame to see whether a compose view was
        // already installed.
        View firstChild = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ContentComposeView existingView;
        if (firstChild instanceof ContentComposeView) {
            existingView = (ContentComposeView) firstChild;
        } else {
            existingView = null;
        }

        // When a view is reused, the method returns early and skips the owner tags and
        // setContentView, since that view is already attached.
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(composable);
            return;
        }
        ContentComposeView composeView = new ContentComposeView(this);
        composeView.setParentCompositionContext(null);
        composeView.setContent(composable);
        View decorView = getWindow().getDecorView();
        // Attach this activity as the view-tree owner where none is set yet
        if (LifecycleOwnerLookup.find(decorView) == null) {
            decorView.setTag(R.id.view_tree_lifecycle_owner, this);
        }

        if (ViewModelStoreOwnerLookup.find(decorView) == null) {
            decorView.setTag(R.id.view_tree_view_model_store_owner, this);
        }

        if (SavedStateOwnerLookup.find(decorView) == null) {
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }

        // The owner tags above are set on the decor view before the new view is added, so owner
        // lookups from the new view can find them.
        setContentView(composeView, ComposeViewDefaults.layoutParams);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false, so an intent without it emits nothing.
        if (intent.getBooleanExtra("com.solderix.companion.extra.GO_HOME", false)) {
            this.homeEvents.tryEmit(UnitValue.INSTANCE);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Unlike onCreate, this refresh discards the returned job and launches no follow-up task.
        this.getConfigRepository().refresh(300000L);
    }
}
