/*
 * Builds three feature-key sets when the class loads, and maps DevicePerformanceLevel ordinals to
 * switch case numbers.
 */
package com.midelor.performance;

import unnamed.CollectionHelpers;

public final class PerformanceConfig {
    static {
        // Builds the feature key sets; the results are not stored.
        CollectionHelpers.toSet(new String[]{"3d_wallpaper", "complex_animations", "particle_effects", "lottie_animations",
                "live_wallpaper", "side_bar", "edit_mode_edit", "disable_all_apps", "widget_auto_refresh",
                "blur_effects", "shadow_effects", "news"});
        // Equals the first set minus 3d_wallpaper and particle_effects, giving 10 of its 12 keys.
        // The third set holds only widget_auto_refresh, so each set lies within the one before it.
        CollectionHelpers.toSet(new String[]{"complex_animations", "lottie_animations", "live_wallpaper", "side_bar", "edit_mode_edit",
                "disable_all_apps", "widget_auto_refresh", "blur_effects", "news", "shadow_effects"});
        CollectionHelpers.toSet(new String[]{"widget_auto_refresh"});
    }

    public static final class WhenMappings {
        static {
            // Sized by the enum's constant count. Ordinals 0, 1 and 2 map to cases 1, 2 and 3, and
            // any other ordinal reads 0.
            int[] mapping = new int[PerformanceManager.DevicePerformanceLevel.values().length];
            try {
                mapping[0] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[1] = 2;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[2] = 3;
            } catch (NoSuchFieldError e) {}
        }
    }
}
