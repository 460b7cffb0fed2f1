package com.midelor.prefs;

import android.content.Context;

/** Writes values into named preference files; each put is saved at once. */
public class PreferenceWriter {
	private final Context context;

	private PreferenceWriter(Context context) {
		this.context = context;
	}

	public static PreferenceWriter getInstance(Context context) {
		return new PreferenceWriter(context.getApplicationContext());
	}

	/** The app's default preference file (PreferenceManager's), which the settings read. */
	public static String getPrefName(Context context) {
		return context.getPackageName() + "_preferences";
	}

	public void putString(String prefName, String key, String value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void putInt(String prefName, String key, int value) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	/** Waits until the file holds every value put so far. */
	public void commit(String prefName) {
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().commit();
	}
}
