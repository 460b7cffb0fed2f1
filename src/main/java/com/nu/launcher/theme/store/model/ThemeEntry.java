package com.nu.launcher.theme.store.model;

/** One theme in the store lists: a built-in style, an installed theme package or a config theme. */
public class ThemeEntry {
	public String packageName;
	public String title;
	public boolean isCurrent;
	/** Index in the installed list. */
	public int position;
	/** Index in config order among the online themes. */
	public int index;
	/** Folder the theme package is saved in. */
	public String themeDir;
	public String previewUrl;
	public int hotTag;
	public String apkUrl;
	/** A theme of the config, applied from its downloaded package. */
	public boolean isOnline;
	/** Not downloaded yet: a tap offers the download. */
	public boolean downloadable;
	public long lastModified;
	/** Where the local wallpaper tab caches the theme's wallpaper. */
	public String cachePath;
}
