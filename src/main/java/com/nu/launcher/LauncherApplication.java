/*
 * Sets up process-wide state when the app starts. It records itself and its context for static
 * access, fixes the storage and theme paths, loads the wallpaper config and then creates
 * LauncherAppState. It also holds a single Billing object, made on first use.
 */
package com.nu.launcher;

import android.app.Application;
import android.content.Context;

import com.nu.launcher.settings.LauncherSettings;
import com.nu.launcher.theme.store.config.WallpaperConfig;
import com.nu.launcher.util.WallpaperConfigUtils;

import org.b.a.a.Billing;

public class LauncherApplication extends Application {
    private static LauncherApplication instance;
    private static Context appContext;
    /** The launcher's own storage folder: theme config and theme packages live below it. */
    public static String storagePath;
    private Billing billing;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = this;
        storagePath = getFilesDir().getAbsolutePath();
        // The theme directory is derived from storagePath: a files dir ending in /files gives
        // .../files/.Theme/.
        LauncherSettings.themeDirectory = storagePath + "/.Theme/";
        WallpaperConfigUtils.init();
        WallpaperConfig.loadConfig(this);
        LauncherAppState.create(this);
    }

    public static LauncherApplication c() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** The checkout's billing connection, one for the whole app. */
    public synchronized Billing f() {
        // Synchronized so that two threads asking at once still share one Billing instance.
        if (billing == null) {
            billing = new Billing();
        }
        return billing;
    }
}
