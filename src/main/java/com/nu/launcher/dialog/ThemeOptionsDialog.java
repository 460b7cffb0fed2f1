package com.nu.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.nu.launcher.R;

/** The options dialog of an installed theme; the caller puts its option list in the container. */
public class ThemeOptionsDialog extends Dialog {
	public ThemeOptionsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_options_dialog);
	}
}
