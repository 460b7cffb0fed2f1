/*
 * Watches for a downward drag and calls the listener's onSearchOpen at most once per gesture. The
 * same check runs in onInterceptTouchEvent, so a qualifying drag that starts over a child is taken
 * from that child. It also runs in onTouchEvent, which consumes every event reaching this frame so
 * that later moves keep arriving.
 */
package com.kk.midelor.swipesearch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that watches for a downward swipe over its content and then tells its listener to open
 * the search, once per gesture, while swiping is enabled.
 */
public class SwipeSearchLayout extends FrameLayout {

	private final int touchSlop;
	private SwipeListener swipeListener;
	private boolean swipeEnabled = true;
	private float downX;
	private float downY;
	private boolean handled;

	public SwipeSearchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListener(SwipeListener listener) {
		swipeListener = listener;
	}

	public void setSwipeEnabled(boolean enabled) {
		swipeEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkSwipe(ev);
		return true;
	}

	private boolean checkSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				// Each new gesture clears the flag, so the search can open again on the next
				// swipe.
				handled = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// The drag must pass the touch slop and be more vertical than horizontal. Example
				// with slop 24 and a touch down at (100, 100): a move to (110, 140) gives dy 40 >
				// 24 and 40 > 10, so the search opens. A move to (160, 140) gives dx 60 > 40, so
				// it does not.
				if (!handled && isEnabled() && swipeEnabled && swipeListener != null
						&& dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
					handled = true;
					swipeListener.onSearchOpen();
					return true;
				}
				break;
			default:
				break;
		}
		return false;
	}

	public interface SwipeListener {
		void onSearchOpen();
	}
}
