package com.midelor.blur.strategy;

import android.graphics.Bitmap;

/** A way to blur a bitmap; returns the blurred copy, or null when it cannot blur. */
public interface IBlurrer {
    Bitmap blur(Bitmap inputBitmap, float radius);
}
