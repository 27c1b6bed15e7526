/*
 * Work runs on the caller's thread, not on WorkManager's usual background threads.
 */
package com.pelbelia.dot.android.sdk.host;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.concurrent.Executor;

/**
 * The host app's part under Robolectric: installs a WorkManager that runs its work directly.
 * WorkManager's own initializer reads resources that no build here generates.
 */
public final class HostWorkManager {
    private HostWorkManager() {
    }

    public static void install(Context context) {
        Context app = context.getApplicationContext();
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(direct), true));
    }
}
