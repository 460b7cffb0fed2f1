/*
 * Lists the options dialog's strings, one row per string, each row built from the
 * theme_option_item layout.
 */
package com.nu.launcher.theme.store;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.nu.launcher.R;

import java.util.List;

/** The option rows of ThemeOptionsDialog. */
public class ThemeOptionsAdapter extends ArrayAdapter<String> {
	public ThemeOptionsAdapter(Context context, List<String> options) {
		super(context, R.layout.theme_option_item, options);
	}
}
