package com.nu.launcher.theme.store.model;

import java.io.Serializable;

/** One wallpaper of the online config; handed to the cropper as an intent extra. */
public class WallpaperEntry implements Serializable {
	public String name;
	/** The full image. */
	public String url;
	public String previewUrl;
	/** Name (without extension) the applied wallpaper and its thumbnail are saved under. */
	public String fileName;
}
