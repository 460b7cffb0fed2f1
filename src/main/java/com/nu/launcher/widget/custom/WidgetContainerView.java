package com.nu.launcher.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.FrameLayout;

/**
 * The frame that an OSBasicWidget holds: its children are drawn over a rounded backdrop whose
 * colour runs from startColor at the top to endColor at the bottom. Both 0 draws no backdrop.
 */
public class WidgetContainerView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int startColor;
    private int endColor;

    public WidgetContainerView(Context context) {
        super(context);
        radius = 16 * getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public int getStartColor() {
        return startColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public int getEndColor() {
        return endColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (startColor == 0 && endColor == 0) {
            return;
        }
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
    }
}
