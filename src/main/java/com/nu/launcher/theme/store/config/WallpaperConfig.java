package com.nu.launcher.theme.store.config;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PointF;
import android.view.WindowManager;

import com.nu.launcher.display.DisplayUtils;

/** Screen and memory facts the wallpaper cropper sizes its images by; zero until loadConfig. */
public class WallpaperConfig {
    /** The screen's short side in pixels (portrait width). */
    public static int screenWidth;
    /** The screen's long side in pixels. */
    public static int screenHeight;
    public static float density;
    /** The device's total memory in kB. */
    public static long totalMemory;

    public static void loadConfig(Context context) {
        PointF size = DisplayUtils.getScreenSize((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        screenWidth = (int) Math.min(size.x, size.y);
        screenHeight = (int) Math.max(size.x, size.y);
        density = context.getResources().getDisplayMetrics().density;
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        totalMemory = memory.totalMem / 1024;
    }
}
