/*
 * Extracts the system wallpaper's primary colour and keeps recent results in an LRU cache keyed by
 * wallpaper id. extractColor runs the extraction block on a background dispatcher. That block
 * reads and fills colorCache, takes its key from getWallpaperId, and calls extractColorInfo on API
 * 27+.
 */
package com.midelor.util.wallpaper;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;
import android.util.LruCache;

import java.lang.reflect.Method;

import unnamed.Dispatcher;
import unnamed.DispatcherHolder;
import unnamed.LangHelpers;
import unnamed.SuspendCallback;
import unnamed.WorkerDispatchers;

public final class WallpaperColorExtractor {
    /**
     * LruCache counts each entry as size 1 by default, so at most five wallpaper ids are kept and
     * the least recently used is dropped first. Its get and put are synchronized, so threads can
     * share it.
     */
    public static final LruCache<Integer, WallpaperColorInfo> colorCache = new LruCache<>(5);

    /**
     * Returns null below API 27, when the platform has no colours for the system wallpaper, or on
     * any exception. Otherwise it returns a Success stamped with the current time.
     */
    public static final WallpaperColorInfo.Success extractColorInfo(final int wallpaperId, final Context context) {
        int colorHints = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // 1: system wallpaper
                final WallpaperColors wallpaperColors = WallpaperManager.getInstance(context).getWallpaperColors(1);
                if (wallpaperColors != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        colorHints = wallpaperColors.getColorHints();
                    }
                    else {
                        // getColorHints is hidden before API 31
                        try {
                            // A reflection failure leaves colorHints at 0, and the primary colour
                            // is still returned.
                            final Method declaredMethod = wallpaperColors.getClass().getDeclaredMethod("getColorHints", new Class[0]);
                            declaredMethod.setAccessible(true);
                            final Object invoke = declaredMethod.invoke(wallpaperColors, new Object[0]);
                            colorHints = (int)(Integer)invoke;
                        }
                        catch (Exception ex) {}
                    }
                    return new WallpaperColorInfo.Success(wallpaperColors.getPrimaryColor().toArgb(), System.currentTimeMillis(), colorHints, wallpaperId);
                }
            }
            return null;
        }
        catch (Exception ex2) {
            return null;
        }
    }

    /**
     * Returns -1 below API 24 or when the query throws; callers treat -1 as having no cache key.
     */
    public static final int getWallpaperId(final Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return -1;
        }
        try {
            return WallpaperManager.getInstance(context).getWallpaperId(1);
        }
        catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Switches to the background worker dispatcher and runs a fresh extraction block there, with
     * callback as the continuation of the suspending call.
     */
    public static Object extractColor(final Context context, final SuspendCallback callback) {
        Dispatcher dispatcher = DispatcherHolder.defaultDispatcher;
        return LangHelpers.withContext(WorkerDispatchers.background, new WallpaperColorExtractor$extractColor$2(context, null), callback);
    }
}
