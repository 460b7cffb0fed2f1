/*
 * Reads and writes the badge settings in the private preferences file named by Prefs.FILE. Each
 * call fetches the preferences from the given context, so this class keeps no state.
 */
package com.nu.launcher.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.midelor.settings.Prefs;

/**
 * The launcher settings that the notification badges read, in the launcher's settings file.
 */
public final class SettingData {
    public static final String NOTIFICATION_BADGE = "pref_notification_badge";
    /** The packages chosen to show badges, separated by ';'. */
    public static final String SELECTED_BADGE_APPS = "pref_selected_badge_apps";

    private SettingData() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Prefs.FILE, Context.MODE_PRIVATE);
    }

    public static boolean isNotificationBadgeEnabled(Context context) {
        // Badges count as on until the setting is stored as false.
        return prefs(context).getBoolean(NOTIFICATION_BADGE, true);
    }

    public static String getSelectedBadgeApps(Context context) {
        // An empty string, not null, when nothing was saved.
        return prefs(context).getString(SELECTED_BADGE_APPS, "");
    }

    public static void setSelectedBadgeApps(Context context, String packages) {
        // apply() writes to disk in the background, but the new value can be read at once through
        // the same preferences.
        prefs(context).edit().putString(SELECTED_BADGE_APPS, packages).apply();
    }

    public static String getStringPref(Context context, String key) {
        // Null when the key was never saved.
        return prefs(context).getString(key, null);
    }
}
