package com.nu.launcher.theme.store;

import android.content.DialogInterface;

/** The download button of the online view's dialog: downloads the theme package into savePath. */
public class ThemeDownloadListener implements DialogInterface.OnClickListener {
	private final ThemeOnlineView view;
	private final String url;
	private final String savePath;

	public ThemeDownloadListener(ThemeOnlineView view, String url, String savePath) {
		this.view = view;
		this.url = url;
		this.savePath = savePath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		view.startDownload(url, savePath);
	}
}
