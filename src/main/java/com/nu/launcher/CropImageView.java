/*
 * Shows a bitmap fitted to the space the parent offers and cuts out the part that lies under a
 * crop window drawn by a CropOverlayView child. Attributes read in the constructor are handed to
 * the overlay once both children are inflated. onMeasure fits the bitmap, stores the fitted size
 * in layoutWidth and layoutHeight, and tells the overlay where the bitmap sits; onLayout then
 * writes that stored size back into the layout params. getCroppedImage reads the crop edges from
 * the CropEdge constants and scales them into bitmap pixels. The running rotation is saved with
 * the instance state and applied again on restore.
 */
package com.nu.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nu.launcher.cropwindow.CropOverlayView;
import com.nu.launcher.cropwindow.edge.CropEdge;
import com.nu.launcher.util.HttpUtils;

public class CropImageView extends FrameLayout {

    private Bitmap bitmap;
    /**
     * Running total of rotations, reduced modulo 360 after each call to rotateImage, so 270
     * followed by 180 leaves 90.
     */
    private int degreesRotated = 0;
    /**
     * Set only by onMeasure while a bitmap is present; while it stays 0, onLayout leaves the
     * layout params alone.
     */
    private int layoutWidth;
    private int layoutHeight;
    private CropOverlayView cropOverlayView;
    private ImageView imageView;
    private int guidelines = 1;
    private boolean fixAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * 0 means no image, because setImageResource ignores 0.
     */
    private int imageResource = 0;

    public CropImageView(Context context) {
        super(context);
        initView(context);
    }

    public CropImageView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // Values are read by their position in the CropImageView styleable array. The finally
        // block recycles the TypedArray even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attributeset, R.styleable.CropImageView, 0, 0);
        try {
            guidelines = array.getInteger(3, 1);
            fixAspectRatio = array.getBoolean(2, false);
            aspectRatioX = array.getInteger(0, 1);
            aspectRatioY = array.getInteger(1, 1);
            imageResource = array.getResourceId(4, 0);
        } finally {
            array.recycle();
        }
        // Runs after the attributes are read so the overlay receives the XML values; the
        // one-argument constructor gives it the field defaults.
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true);
        imageView = (ImageView) view.findViewById(R.id.ImageView_image);
        // Runs before cropOverlayView is looked up, which is why setBitmap checks the overlay for
        // null.
        setImageResource(imageResource);
        cropOverlayView = (CropOverlayView) view.findViewById(R.id.CropOverlayView);
        cropOverlayView.setInitialAttributeValues(guidelines, fixAspectRatio, aspectRatioX, aspectRatioY);
    }

    /**
     * Maps the crop window from view coordinates to bitmap pixels. A 2000 px wide bitmap shown 500
     * px wide gives scaleX = 4, and a left edge at 150 with rect.left 100 gives dx = 200. Returns null
     * when no bitmap is set.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // The code treats the returned rect as the bitmap's on-screen bounds inside imageView, so
        // its size sets the scale and its origin the offset.
        Rect rect = HttpUtils.getBitmapRect(bitmap, imageView);
        float scaleX = (float) bitmap.getWidth() / rect.width();
        float scaleY = (float) bitmap.getHeight() / rect.height();
        // The CropEdge coordinates are in view space; subtracting the rect origin makes them
        // relative to the shown bitmap.
        float left = CropEdge.LEFT.getCoordinate() - rect.left;
        float top = CropEdge.TOP.getCoordinate() - rect.top;
        float width = CropEdge.getWidth();
        float height = CropEdge.getHeight();

        // Offsets are clamped at 0, so an edge dragged left of or above the image starts the crop
        // at the first pixel row or column.
        int dx = (int) Math.max(0, left * scaleX);
        int dy = (int) Math.max(0, top * scaleY);

        return Bitmap.createBitmap(bitmap, dx, dy, (int) (width * scaleX),
                (int) (height * scaleY));
    }

    /**
     * Builds a rotated, filtered copy of the current bitmap and installs it through setBitmap,
     * which resets the overlay. A NullPointerException is thrown if no bitmap is set. The total is
     * then updated; for example, 90 added to 300 gives 390 % 360 = 30.
     */
    public void rotateImage(int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setBitmap(bitmap);
        degreesRotated += degree;
        degreesRotated %= 360;
    }

    /**
     * Keeps the local fields and the overlay in step.
     */
    public void setAspectRatio(int x, int y) {
        aspectRatioX = x;
        cropOverlayView.setAspectRatioX(x);
        aspectRatioY = y;
        cropOverlayView.setAspectRatioY(y);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(this.bitmap);
        if (cropOverlayView != null)
            cropOverlayView.resetCropOverlayView();
    }

    /**
     * Only the overlay receives the flag.
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setGuidelines(int guidelines) {
        cropOverlayView.setGuidelines(guidelines);
    }

    /**
     * A resId of 0 is ignored, so the current bitmap stays in place.
     */
    public void setImageResource(int resId) {
        if (resId != 0) {
            setBitmap(BitmapFactory.decodeResource(getResources(), resId));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a bitmap has been measured, the fitted size is written into the layout params so
        // later layout passes keep it.
        if (layoutWidth > 0 && layoutHeight > 0) {
            ViewGroup.LayoutParams layoutparams = getLayoutParams();
            layoutparams.width = layoutWidth;
            layoutparams.height = layoutHeight;
            setLayoutParams(layoutparams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        if (bitmap != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A height size of 0 falls back to the bitmap's own height before the ratios are
            // computed.
            if (heightSize == 0) {
                heightSize = bitmap.getHeight();
            }
            // A ratio stays infinite when the available size is at least the bitmap size, so only
            // the dimensions that must shrink compete. For example, a 1000×1000 bitmap with
            // 500×800 available gives widthRatio 0.5 and heightRatio 0.8.
            double widthRatio = Double.POSITIVE_INFINITY;
            if (widthSize < bitmap.getWidth())
                widthRatio = (double) widthSize / (double) bitmap.getWidth();
            double heightRatio = Double.POSITIVE_INFINITY;
            if (heightSize < bitmap.getHeight())
                heightRatio = (double) heightSize / (double) bitmap.getHeight();

            int desiredWidth = widthSize;
            int desiredHeight = heightSize;
            // If neither dimension needs to shrink, the bitmap keeps its natural size.
            if (widthRatio == Double.POSITIVE_INFINITY && heightRatio == Double.POSITIVE_INFINITY) {
                desiredWidth = bitmap.getWidth();
                desiredHeight = bitmap.getHeight();
            } else if (widthRatio <= heightRatio) {
                desiredHeight = (int) (widthRatio * (double) bitmap.getHeight());
            } else {
                desiredWidth = (int) (heightRatio * (double) bitmap.getWidth());
            }

            int measuredWidth = widthSize;
            // Any mode other than EXACTLY and AT_MOST takes the desired size.
            if (widthMode != MeasureSpec.EXACTLY) {
                if (widthMode == MeasureSpec.AT_MOST)
                    measuredWidth = Math.min(desiredWidth, widthSize);
                else
                    measuredWidth = desiredWidth;
            }
            int measuredHeight = heightSize;
            if (heightMode != MeasureSpec.EXACTLY) {
                if (heightMode == MeasureSpec.AT_MOST)
                    measuredHeight = Math.min(desiredHeight, heightSize);
                else
                    measuredHeight = desiredHeight;
            }
            layoutWidth = measuredWidth;
            layoutHeight = measuredHeight;
            // The overlay gets the bitmap's bounds computed from the bitmap size and the fitted
            // view size, so the crop window stays on the image.
            cropOverlayView.setBitmapRect(HttpUtils.getBitmapRect(bitmap.getWidth(), bitmap.getHeight(), layoutWidth, layoutHeight));
            setMeasuredDimension(layoutWidth, layoutHeight);
            // The image and the overlay take the fitted size too, so they line up with the crop window.
            measureChildren(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY));
        } else {
            // With no bitmap, the overlay gets no bounds and the view simply takes the sizes from
            // the specs.
            cropOverlayView.setBitmapRect(null);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    /**
     * The saved rotation is applied again only if a bitmap already exists. rotateImage adds its
     * argument to degreesRotated, so the field is first set to the saved value and then reset to
     * it afterwards, to avoid counting the angle twice.
     */
    @Override
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (parcelable instanceof Bundle) {
            Bundle bundle = (Bundle) parcelable;
            if (bitmap != null) {
                degreesRotated = bundle.getInt("DEGREES_ROTATED");
                int degrees = degreesRotated;
                rotateImage(degrees);
                degreesRotated = degrees;
            }
            // Unwraps the parent's state from the bundle; state that is not a Bundle is passed
            // through unchanged.
            parcelable = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(parcelable);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state together with the rotation total, which onRestoreInstanceState
        // reads back under the same keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("DEGREES_ROTATED", degreesRotated);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // On a size change, the bounds are recomputed from this view rather than from the stored
        // measured size.
        if (bitmap != null)
            cropOverlayView.setBitmapRect(HttpUtils.getBitmapRect(bitmap, this));
        else
            cropOverlayView.setBitmapRect(null);
    }
}
