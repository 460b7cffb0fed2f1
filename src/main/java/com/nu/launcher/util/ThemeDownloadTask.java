package com.nu.launcher.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.nu.launcher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a theme package into the theme folder, under the last segment of its URL, and tells the
 * installed tab ("action_installed_theme"). A failed download leaves no file behind.
 */
public class ThemeDownloadTask extends AsyncTask<Void, Void, Boolean> {
	private final String url;
	private final String savePath;
	private final Context context;
	private ProgressDialog dialog;

	public ThemeDownloadTask(String url, String savePath, Context context) {
		this.url = url;
		this.savePath = savePath;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.theme_downloading));
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File target = new File(savePath, Uri.parse(url).getLastPathSegment());
		File part = new File(savePath, target.getName() + ".part");
		try {
			target.getParentFile().mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				connection.disconnect();
			}
			return part.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			part.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		if (saved) {
			context.sendBroadcast(new Intent("action_installed_theme"));
		} else {
			Toast.makeText(context, R.string.theme_download_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
