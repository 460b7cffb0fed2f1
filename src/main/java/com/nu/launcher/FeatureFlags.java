package com.nu.launcher;

public final class FeatureFlags {
    /** The store host shows only its theme and wallpaper tabs. */
    public static boolean DISABLE_WALLPAPER_TABS = false;
    /** The store host has the parallax and geometry wallpaper pages. */
    public static boolean ENABLE_3D_WALLPAPER = true;

    private FeatureFlags() {
    }
}
