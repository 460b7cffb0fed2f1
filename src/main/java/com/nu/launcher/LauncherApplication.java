package com.nu.launcher;

import android.app.Application;

public class LauncherApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LauncherAppState.create(this);
    }
}
