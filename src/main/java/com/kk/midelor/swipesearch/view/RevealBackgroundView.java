package com.kk.midelor.swipesearch.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background that grows as a circle from a point until it covers the view, or shrinks back to it.
 */
public class RevealBackgroundView extends View {

	private static final long DURATION = 300L;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float centerX;
	private float centerY;
	private float radius;

	public RevealBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
	}

	/** Grows from the given radius at location to the view's far corner. */
	public ValueAnimator[] startFromLocation(int[] location, int startRadius) {
		return animateRadius(location, startRadius, fullRadius(location));
	}

	/** Shrinks from covering the view to the given radius at location. */
	public ValueAnimator[] hideFromLocation(int[] location, int endRadius) {
		return animateRadius(location, fullRadius(location), endRadius);
	}

	private float fullRadius(int[] location) {
		float dx = Math.max(location[0], getWidth() - location[0]);
		float dy = Math.max(location[1], getHeight() - location[1]);
		return (float) Math.hypot(dx, dy);
	}

	private ValueAnimator[] animateRadius(int[] location, float from, float to) {
		centerX = location[0];
		centerY = location[1];
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		return new ValueAnimator[]{animator};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
