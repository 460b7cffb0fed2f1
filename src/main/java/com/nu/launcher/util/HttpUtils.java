package com.nu.launcher.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/** GETs url with params as its query and returns the body; a status other than 200 throws. */
	public static String request(String url, Bundle params) throws IOException {
		Uri.Builder uri = Uri.parse(url).buildUpon();
		for (String key : params.keySet()) {
			uri.appendQueryParameter(key, params.getString(key));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	/** Where bitmap shows in view when fitted into it (centred, aspect kept). */
	public static Rect getBitmapRect(Bitmap bitmap, View view) {
		return getBitmapRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
	}

	/** The rectangle of a bitmapWidth x bitmapHeight image fitted centred into a viewWidth x viewHeight view. */
	public static Rect getBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
		float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
		int width = Math.round(bitmapWidth * scale);
		int height = Math.round(bitmapHeight * scale);
		int left = (viewWidth - width) / 2;
		int top = (viewHeight - height) / 2;
		return new Rect(left, top, left + width, top + height);
	}
}
