/*
 * The application creates an app-wide coroutine scope on the IO dispatcher when it is constructed.
 * In onCreate it publishes the application context and builds the ConfigRepository backed by
 * app-config.json in the files directory. configRepository stays null until onCreate runs.
 */
package com.solderix.companion;

import android.app.Application;

import java.io.File;

import unnamed.AppContextHolder;
import unnamed.AppScope;
import unnamed.BackgroundDispatchers;
import unnamed.ConfigDefaultsTask;
import unnamed.ConfigRepository;
import unnamed.CoroutineContexts;
import unnamed.ParentJob;
import unnamed.ScopeFactory;

public final class SpNetApplication extends Application {
    public final AppScope scope;
    public ConfigRepository configRepository;

    public SpNetApplication() {
        ParentJob job = new ParentJob(null);
        // The scope is built in the constructor, so it already exists when onCreate passes it to
        // the repository.
        this.scope = ScopeFactory.create(CoroutineContexts.combine(job, BackgroundDispatchers.io));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        AppContextHolder.context = this.getApplicationContext();
        File configFile = new File(this.getFilesDir(), "app-config.json");
        this.configRepository = new ConfigRepository(configFile, this.scope, new ConfigDefaultsTask(1, null));
    }
}
