package com.nu.launcher.theme.store.config;

import android.content.res.Resources;

/** The display's size and density, for laying out store grids. */
public class DisplayConfig {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static float density = Resources.getSystem().getDisplayMetrics().density;
}
