package com.nu.launcher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;

/**
 * Robolectric's own WallpaperManager shadow fails to load on SDK 35 (it names a newer class), so
 * robolectric.properties puts this one in its place for every test: it keeps the last wallpaper
 * and the suggested size.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerShadow {
	public static Bitmap wallpaper;
	public static Point desiredSize;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}

	@Implementation
	protected int setStream(InputStream in) {
		wallpaper = BitmapFactory.decodeStream(in);
		return 1;
	}

	@Implementation
	protected void suggestDesiredDimensions(int width, int height) {
		desiredSize = new Point(width, height);
	}
}
