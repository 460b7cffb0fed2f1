/*
 * Clips the drawing of its children to the top fraction of its height, and animates that fraction
 * to 1 to show the content or to 0 to hide it.
 */
package com.kk.midelor.swipesearch.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame whose content is wiped in from the top (show) or wiped away to the top (hide).
 */
public class WipeRevealFrameLayout extends FrameLayout {

	private static final long DURATION = 250L;
	/**
	 * The fraction starts at 0, so the children stay fully clipped until showLayout runs. Each
	 * wipe starts from the current fraction, so reversing halfway continues from where the last
	 * wipe stopped.
	 */
	private float shown;

	public WipeRevealFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void showLayout(boolean animate, Animator.AnimatorListener listener) {
		wipe(animate, 1f, listener);
	}

	public void hideLayout(boolean animate, Animator.AnimatorListener listener) {
		wipe(animate, 0f, listener);
	}

	private void wipe(boolean animate, float target, Animator.AnimatorListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(shown, target);
		// Without animation the duration is zero, but the change still runs through the animator,
		// so the listener's callbacks still fire.
		animator.setDuration(animate ? DURATION : 0L);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				shown = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int save = canvas.save();
		// For example, with a height of 800 and shown at 0.25, only rows 0 through 200 are drawn.
		canvas.clipRect(0, 0, getWidth(), getHeight() * shown);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(save);
	}
}
