package com.nu.launcher;

public final class LauncherFlags {
    /** The lower default prices shown before the store has answered. */
    public static final boolean USE_LOWER_PRICES = false;

    private LauncherFlags() {
    }
}
