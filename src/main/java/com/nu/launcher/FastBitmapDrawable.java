/*
 * Wraps a bitmap as a Drawable that stretches it over its bounds with bitmap filtering. Its
 * intrinsic size is the bitmap's pixel size, and alpha and colour filter go through one Paint used
 * for every draw.
 */
package com.nu.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap scaled into its bounds; its intrinsic size is the bitmap's pixel size.
 */
public class FastBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the bounds scale it up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null bitmap draws nothing, and the getters below then report a 0 × 0 intrinsic size.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }
}
