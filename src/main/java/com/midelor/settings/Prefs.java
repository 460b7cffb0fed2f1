/*
 * Each static helper opens launcher_prefs in private mode and reads or writes one key. putInt uses
 * apply, so reads in this process see the value at once while the disk write happens later.
 */
package com.midelor.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's settings, kept in one shared preferences file.
 */
public final class Prefs {
    public static final String FILE = "launcher_prefs";

    private Prefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }
}
