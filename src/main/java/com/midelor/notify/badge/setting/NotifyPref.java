package com.midelor.notify.badge.setting;

import android.content.Context;

import com.nu.launcher.settings.SettingData;

/**
 * The badge settings the notification listener reads.
 */
public final class NotifyPref {
    private NotifyPref() {
    }

    /** The packages chosen to show badges, separated by ';' (the list AppListAdapter saves). */
    public static String getShowBadgeApps(Context context) {
        return SettingData.getSelectedBadgeApps(context);
    }
}
