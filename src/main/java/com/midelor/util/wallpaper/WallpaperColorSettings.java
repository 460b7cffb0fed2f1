/*
 * Reads two appearance settings from the launcher's shared preference file: whether desktop text
 * colour is automatic, and whether the drawer background is fully transparent.
 */
package com.midelor.util.wallpaper;

import android.content.Context;
import android.graphics.Color;

import com.midelor.prefs.PrefHelper;

import java.util.Arrays;

import unnamed.AppLog;
import unnamed.LogDispatcher;

public final class WallpaperColorSettings {
    private static final String DESKTOP_TEXT_COLOR_AUTO = "ui_desktop_text_color_auto";
    private static final String SETTINGS_PREFS = "trebuchet_preferences";
    public static final String TAG = "WallpaperColorSettings";

    public static final boolean isDesktopTextColorAuto(Context context) {
        // 2131034162: bool resource holding the default value
        return PrefHelper.get(context).getBoolean(SETTINGS_PREFS, DESKTOP_TEXT_COLOR_AUTO, context.getResources().getBoolean(2131034162));
    }

    public static final boolean isDrawerTransparent(Context context) {
        // Only the alpha byte decides the result: 0x00FFFFFF has alpha 0 and returns true, while
        // 0x80000000 has alpha 128 and returns false.
        final int backgroundColor = PrefHelper.get(context).getInt(0, SETTINGS_PREFS, "ui_drawer_background");
        final LogDispatcher logger = AppLog.dispatcher;
        logger.tag(TAG);
        // Logged as eight hex digits so the alpha byte shows first, e.g. #80000000.
        String format = String.format("#%08x", Arrays.copyOf(new Object[]{backgroundColor}, 1));
        logger.print("isDrawerTransparent: ".concat(format));
        if (Color.alpha(backgroundColor) == 0) {
            return true;
        }
        return false;
    }
}
