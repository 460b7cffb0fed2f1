package com.nu.launcher.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The wallpaper store's files: below wallpaperDir the applied wallpapers (NAME.jpg), their
 * thumbnails (thumb/NAME.png), cached theme wallpapers (Cache/) and the online config.
 */
public class WallpaperConfigUtils {
	public static String baseDir;
	public static String wallpaperDir;
	public static String wallpaperConfigPath;

	/** Sets the paths below the launcher's storage folder and creates the folders. */
	public static void init() {
		baseDir = FileUtils.getStoragePath() + "/.Wallpaper/";
		wallpaperDir = baseDir;
		wallpaperConfigPath = baseDir + "wallpaper_config";
		new File(baseDir + "thumb").mkdirs();
		new File(baseDir + "Cache").mkdirs();
	}

	/** The saved online config, or null when there is none yet. */
	public static String getWallpaperConfig() {
		try {
			return new String(Files.readAllBytes(new File(wallpaperConfigPath).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}

	public static int parseVersion(String config) throws Exception {
		return new JSONObject(config).getInt("config_version");
	}

	/** The thumbnails of the saved wallpapers, newest first. */
	public static List<String> getLocalWallpapers() {
		List<String> paths = new ArrayList<String>();
		File[] files = new File(wallpaperDir + "thumb").listFiles();
		if (files == null) {
			return paths;
		}
		Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		for (File file : files) {
			if (file.getName().endsWith(".png")) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	/** Deletes the saved wallpaper image fileName (NAME.jpg). */
	public static boolean deleteWallpaper(String fileName) {
		return new File(wallpaperDir, fileName).delete();
	}

	/**
	 * A file path for the image at uri: the file itself, the media store's file, or else a copy of
	 * the content in Cache/. Null when it can't be read.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return null;
		}
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
				return cursor.getString(0);
			}
		} catch (Exception noDataColumn) {
		}
		String name = new File(uri.getLastPathSegment()).getName();
		File copy = new File(wallpaperDir + "Cache", name.contains(".") ? name : name + ".jpg");
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return copy.getPath();
		} catch (Exception e) {
			return null;
		}
	}
}
