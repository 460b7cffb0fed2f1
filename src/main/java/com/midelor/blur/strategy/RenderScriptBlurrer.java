/*
 * Blurs a bitmap with RenderScript's intrinsic blur. It works on a downscaled copy and stretches
 * the blurred result back to the original size. blur returns a new bitmap, or null when blur
 * support is off or any step throws. The caller's bitmap is never recycled, and the finally block
 * destroys every RenderScript object it created.
 */
package com.midelor.blur.strategy;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import com.midelor.util.Utilities;

public class RenderScriptBlurrer implements IBlurrer {
    /**
     * The application context outlives any Activity passed to the constructor.
     */
    public final Context appContext;

    public RenderScriptBlurrer(Context context) {
        this.appContext = context.getApplicationContext();
    }

    @Override // com.midelor.blur.strategy.IBlurrer
    public final Bitmap blur(Bitmap inputBitmap, float radius) {
        // Callers must handle null: it is returned here when blur is unsupported, and after any
        // failure.
        boolean supported = Utilities.blurSupported;
        if (!supported) {
            return null;
        }

        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        try {
            // 优化步骤：
            // 1. 首先将输入图像降采样，以减小模糊计算的尺寸。
            int originalWidth = inputBitmap.getWidth();
            int originalHeight = inputBitmap.getHeight();
            // The cast binds before the division. Radius 25 gives 25/4 = 6, so a 1080x1920 image
            // is blurred at 180x320. Any radius below 8 gives factor 1, meaning no downscaling.
            // The full radius is applied at the reduced size, so the blur looks about factor times
            // wider once scaled back up.
            int scaleFactor = Math.max(1, (int) radius / 4); // 降采样因子
            int scaledWidth = Math.max(1, originalWidth / scaleFactor);
            int scaledHeight = Math.max(1, originalHeight / scaleFactor);

            // Nearest-neighbour sampling is used for the shrink; only the final upscale is
            // filtered for smoothness.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(inputBitmap, scaledWidth, scaledHeight, false);

            // 2. 在降采样后的图像上应用模糊。
            Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(this.appContext);
            input = Allocation.createFromBitmap(rs, scaledBitmap);
            // The output allocation copies the input's type, so it has the same size and element
            // layout as the scaled bitmap.
            output = Allocation.createTyped(rs, input.getType());

            if (supported) {
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // ScriptIntrinsicBlur accepts radii in (0, 25] only. A larger or zero radius
                // throws, and the catch turns that into a null result.
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                script.destroy();
            }

            output.copyTo(bitmap);

            // 3. 将模糊后的低分辨率图像拉伸回原始尺寸。
            Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, originalWidth, originalHeight, true);
            
            // createScaledBitmap returns the source itself when the size is unchanged, as with
            // factor 1. Recycling in that case would destroy the bitmap being returned.
            if (bitmap != null && bitmap != finalBitmap) {
                 bitmap.recycle();
            }
            // With factor 1 the scaled bitmap is the caller's input, which stays usable.
            if (scaledBitmap != null && scaledBitmap != inputBitmap) {
                scaledBitmap.recycle();
            }
            return finalBitmap;
        }
        catch (Throwable th) {
            Log.e("RenderScriptBlurrer", "RenderScript blur failed", th);
        }
        finally {
            // Runs on both the success and the failure path, destroying objects in reverse
            // creation order.
            if (output != null) {
                output.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (rs != null) {
                rs.destroy();
            }
        }

        // Reached only when the try block threw.
        return null;
    }
}
