package com.nu.launcher;

import android.content.Context;

/**
 * The launcher's process-wide state: its model (apps and workspace items) and its grid.
 * LauncherApplication creates it when the process starts.
 */
public class LauncherAppState {
    private static LauncherAppState instance;

    public final LauncherModel model;
    private final DeviceProfile deviceProfile;

    private LauncherAppState(Context context) {
        model = new LauncherModel(context);
        deviceProfile = new DeviceProfile(context);
    }

    static void create(Context context) {
        instance = new LauncherAppState(context.getApplicationContext());
    }

    public static LauncherAppState getInstance() {
        return instance;
    }

    public static LauncherAppState getInstance(Context context) {
        if (instance == null) {
            create(context);
        }
        return instance;
    }

    public LauncherModel getModel() {
        return model;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }
}
