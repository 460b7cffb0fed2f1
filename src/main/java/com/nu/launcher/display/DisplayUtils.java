package com.nu.launcher.display;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.WindowManager;

public class DisplayUtils {
	/** The full size of the default display in pixels. */
	public static PointF getScreenSize(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getRealSize(size);
		return new PointF(size.x, size.y);
	}
}
