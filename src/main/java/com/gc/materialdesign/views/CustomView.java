/*
 * A RelativeLayout base that swaps its background between enabledColor and a fixed grey when its
 * enabled state changes. It also keeps redrawing while a view animation runs.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomView extends RelativeLayout {

    int enabledColor;
    final int disabledColor =  Color.parseColor("#E2E2E2");
	boolean animating = false;

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		animating = false;
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		animating = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Invalidating from inside onDraw queues the next frame, so drawing repeats each frame
		// until onAnimationEnd clears animating.
		if (animating) {
			invalidate();
		}
	}

	@Override
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? enabledColor : disabledColor);
        invalidate();
    }
}
