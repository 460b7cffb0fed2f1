package com.nu.launcher.cropwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nu.launcher.cropwindow.edge.CropEdge;

import java.util.Objects;

/**
 * The movable crop window over the image of a CropImageView: the image outside it is dimmed, its
 * edges and corners can be dragged and its inside moved, always within the image (bitmapRect).
 * With a fixed aspect ratio the window keeps aspectRatioX:aspectRatioY. Guidelines (thirds) show
 * never (0), while dragging (1) or always (2).
 */
public class CropOverlayView extends View {
	private static final int DRAG_LEFT = 1, DRAG_TOP = 2, DRAG_RIGHT = 4, DRAG_BOTTOM = 8, DRAG_MOVE = 16;

	private final Paint borderPaint = new Paint();
	private final Paint guidelinePaint = new Paint();
	private final Paint cornerPaint = new Paint();
	private final Paint surroundingPaint = new Paint();
	private final float touchRadius;
	private final float minSize;
	private Rect bitmapRect;
	private int guidelines = 1;
	private boolean fixAspectRatio;
	private int aspectRatioX = 1;
	private int aspectRatioY = 1;
	/** The DRAG_ flags of the handle being dragged; 0 when none. */
	private int drag;
	private float grabX;
	private float grabY;

	public CropOverlayView(Context context) {
		this(context, null);
	}

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		touchRadius = 24 * density;
		minSize = 40 * density;
		borderPaint.setColor(0xAAFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
		guidelinePaint.setColor(0x88FFFFFF);
		guidelinePaint.setStrokeWidth(density);
		cornerPaint.setColor(0xFFFFFFFF);
		cornerPaint.setStrokeWidth(4 * density);
		surroundingPaint.setColor(0xB0000000);
	}

	public void setInitialAttributeValues(int guidelines, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
		this.guidelines = guidelines;
		this.fixAspectRatio = fixAspectRatio;
		setAspectRatioX(aspectRatioX);
		setAspectRatioY(aspectRatioY);
	}

	public void setGuidelines(int guidelines) {
		this.guidelines = guidelines;
		invalidate();
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		this.fixAspectRatio = fixAspectRatio;
		resetCropOverlayView();
	}

	/** A value of 0 or less is ignored: the window keeps its ratio. */
	public void setAspectRatioX(int aspectRatioX) {
		if (aspectRatioX > 0) {
			this.aspectRatioX = aspectRatioX;
			resetCropOverlayView();
		}
	}

	public void setAspectRatioY(int aspectRatioY) {
		if (aspectRatioY > 0) {
			this.aspectRatioY = aspectRatioY;
			resetCropOverlayView();
		}
	}

	/** Where the image is shown; a new place starts a new window. Null: no image. */
	public void setBitmapRect(Rect bitmapRect) {
		if (!Objects.equals(this.bitmapRect, bitmapRect)) {
			this.bitmapRect = bitmapRect;
			resetCropOverlayView();
		}
	}

	/**
	 * Starts the window again: with a fixed ratio the largest window of that ratio, centred on the
	 * image; else the image less a tenth on each side.
	 */
	public void resetCropOverlayView() {
		Rect r = bitmapRect;
		if (r != null) {
			if (fixAspectRatio) {
				float ratio = (float) aspectRatioX / aspectRatioY;
				float width = Math.min(r.width(), r.height() * ratio);
				float height = Math.min(r.height(), width / ratio);
				CropEdge.setWindow(r.exactCenterX() - width / 2, r.exactCenterY() - height / 2,
						r.exactCenterX() + width / 2, r.exactCenterY() + height / 2);
			} else {
				CropEdge.setWindow(r.left + r.width() / 10f, r.top + r.height() / 10f,
						r.right - r.width() / 10f, r.bottom - r.height() / 10f);
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmapRect == null || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				drag = pickHandle(x, y);
				grabX = x - CropEdge.LEFT.getCoordinate();
				grabY = y - CropEdge.TOP.getCoordinate();
				invalidate();
				return drag != 0;
			case MotionEvent.ACTION_MOVE:
				if (drag != 0) {
					dragTo(x, y);
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				drag = 0;
				invalidate();
				return true;
			default:
				return false;
		}
	}

	/** The edges near (x, y) (a corner is two), else the inside, else 0. */
	private int pickHandle(float x, float y) {
		float left = CropEdge.LEFT.getCoordinate(), top = CropEdge.TOP.getCoordinate();
		float right = CropEdge.RIGHT.getCoordinate(), bottom = CropEdge.BOTTOM.getCoordinate();
		boolean alongX = x > left - touchRadius && x < right + touchRadius;
		boolean alongY = y > top - touchRadius && y < bottom + touchRadius;
		int handle = 0;
		if (alongY && Math.abs(x - left) < touchRadius) {
			handle |= DRAG_LEFT;
		} else if (alongY && Math.abs(x - right) < touchRadius) {
			handle |= DRAG_RIGHT;
		}
		if (alongX && Math.abs(y - top) < touchRadius) {
			handle |= DRAG_TOP;
		} else if (alongX && Math.abs(y - bottom) < touchRadius) {
			handle |= DRAG_BOTTOM;
		}
		if (handle == 0 && x > left && x < right && y > top && y < bottom) {
			handle = DRAG_MOVE;
		}
		return handle;
	}

	/** Moves the dragged handle to (x, y), keeping the window inside the image and its ratio. */
	private void dragTo(float x, float y) {
		Rect b = bitmapRect;
		float left = CropEdge.LEFT.getCoordinate(), top = CropEdge.TOP.getCoordinate();
		float right = CropEdge.RIGHT.getCoordinate(), bottom = CropEdge.BOTTOM.getCoordinate();
		if (drag == DRAG_MOVE) {
			float width = right - left, height = bottom - top;
			left = clamp(x - grabX, b.left, b.right - width);
			top = clamp(y - grabY, b.top, b.bottom - height);
			CropEdge.setWindow(left, top, left + width, top + height);
			return;
		}
		float centerX = (left + right) / 2, centerY = (top + bottom) / 2;
		boolean horizontal = (drag & (DRAG_LEFT | DRAG_RIGHT)) != 0;
		boolean vertical = (drag & (DRAG_TOP | DRAG_BOTTOM)) != 0;
		if ((drag & DRAG_LEFT) != 0) left = clamp(x, b.left, right - minSize);
		if ((drag & DRAG_RIGHT) != 0) right = clamp(x, left + minSize, b.right);
		if ((drag & DRAG_TOP) != 0) top = clamp(y, b.top, bottom - minSize);
		if ((drag & DRAG_BOTTOM) != 0) bottom = clamp(y, top + minSize, b.bottom);
		if (fixAspectRatio) {
			float ratio = (float) aspectRatioX / aspectRatioY;
			// The room on each axis: from the edge that stays, or around the centre when neither moves.
			float roomX = (drag & DRAG_LEFT) != 0 ? right - b.left : (drag & DRAG_RIGHT) != 0 ? b.right - left
					: 2 * Math.min(centerX - b.left, b.right - centerX);
			float roomY = (drag & DRAG_TOP) != 0 ? bottom - b.top : (drag & DRAG_BOTTOM) != 0 ? b.bottom - top
					: 2 * Math.min(centerY - b.top, b.bottom - centerY);
			// The dragged axis sets the size; a corner follows the larger of the two.
			float width = right - left;
			if (!horizontal || (vertical && (bottom - top) * ratio > width)) {
				width = (bottom - top) * ratio;
			}
			width = Math.min(Math.max(width, Math.max(minSize, minSize * ratio)), Math.min(roomX, roomY * ratio));
			float height = width / ratio;
			if ((drag & DRAG_LEFT) != 0) left = right - width;
			else if ((drag & DRAG_RIGHT) != 0) right = left + width;
			else { left = centerX - width / 2; right = centerX + width / 2; }
			if ((drag & DRAG_TOP) != 0) top = bottom - height;
			else if ((drag & DRAG_BOTTOM) != 0) bottom = top + height;
			else { top = centerY - height / 2; bottom = centerY + height / 2; }
		}
		CropEdge.setWindow(left, top, right, bottom);
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect b = bitmapRect;
		if (b == null) {
			return;
		}
		float left = CropEdge.LEFT.getCoordinate(), top = CropEdge.TOP.getCoordinate();
		float right = CropEdge.RIGHT.getCoordinate(), bottom = CropEdge.BOTTOM.getCoordinate();
		canvas.drawRect(b.left, b.top, b.right, top, surroundingPaint);
		canvas.drawRect(b.left, bottom, b.right, b.bottom, surroundingPaint);
		canvas.drawRect(b.left, top, left, bottom, surroundingPaint);
		canvas.drawRect(right, top, b.right, bottom, surroundingPaint);
		if (guidelines == 2 || (guidelines == 1 && drag != 0)) {
			float thirdX = (right - left) / 3, thirdY = (bottom - top) / 3;
			for (int i = 1; i < 3; i++) {
				canvas.drawLine(left + i * thirdX, top, left + i * thirdX, bottom, guidelinePaint);
				canvas.drawLine(left, top + i * thirdY, right, top + i * thirdY, guidelinePaint);
			}
		}
		canvas.drawRect(left, top, right, bottom, borderPaint);
		float corner = touchRadius;
		float[] xs = {left, right}, ys = {top, bottom};
		for (float cx : xs) {
			for (float cy : ys) {
				float dx = cx == left ? corner : -corner, dy = cy == top ? corner : -corner;
				canvas.drawLine(cx, cy, cx + dx, cy, cornerPaint);
				canvas.drawLine(cx, cy, cx, cy + dy, cornerPaint);
			}
		}
	}
}
