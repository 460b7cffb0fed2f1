package com.nu.launcher.theme.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.nu.launcher.dialog.ThemeOptionsDialog;
import com.nu.launcher.theme.store.model.ThemeEntry;

import java.io.File;

/**
 * The options of an installed theme: 0 applies it, 1 deletes it. A downloaded config theme is
 * deleted from the theme folder (the online tab lists it again); an installed theme package goes to
 * the system uninstaller.
 */
public class ThemeOptionClickListener implements AdapterView.OnItemClickListener {
	private final ThemeInstalledView view;
	private final int position;
	private final String packageName;
	private final ThemeOptionsDialog dialog;

	public ThemeOptionClickListener(ThemeInstalledView view, int position, String title,
			String packageName, ThemeOptionsDialog dialog) {
		this.view = view;
		this.position = position;
		this.packageName = packageName;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int which, long id) {
		dialog.dismiss();
		if (which == 0) {
			view.applyThemeAt(position);
			return;
		}
		ThemeEntry theme = view.themes.get(position);
		if (theme.isOnline) {
			new File(theme.themeDir + packageName.substring(19)).delete();
			view.context.sendBroadcast(new Intent("action_uninstalled_theme"));
			view.refreshThemes();
		} else {
			view.context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
