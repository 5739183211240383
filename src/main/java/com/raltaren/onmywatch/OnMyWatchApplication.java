package com.raltaren.onmywatch;

import android.app.Application;

import androidx.work.Configuration;

/** Configures WorkManager when it is first used, for the app's own process. */
public class OnMyWatchApplication extends Application implements Configuration.Provider {
    @Override
    public Configuration getWorkManagerConfiguration() {
        // WorkManager schedules only in the process named here: the main one, whose name is the
        // package name.
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }
}
