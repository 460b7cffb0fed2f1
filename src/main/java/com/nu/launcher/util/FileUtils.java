package com.nu.launcher.util;

import com.nu.launcher.LauncherApplication;

import java.io.File;

public class FileUtils {
	public static boolean fileExists(String path) {
		return new File(path).isFile();
	}

	public static String getStoragePath() {
		return LauncherApplication.storagePath;
	}
}
