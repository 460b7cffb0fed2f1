package com.nu.launcher;

import android.app.Application;

import org.b.a.a.Billing;

public class LauncherApplication extends Application {
    private static LauncherApplication instance;
    private Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LauncherAppState.create(this);
    }

    public static LauncherApplication c() {
        return instance;
    }

    /** The checkout's billing connection, one for the whole app. */
    public synchronized Billing f() {
        if (billing == null) {
            billing = new Billing();
        }
        return billing;
    }
}
