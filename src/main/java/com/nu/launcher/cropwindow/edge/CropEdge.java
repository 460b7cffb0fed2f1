package com.nu.launcher.cropwindow.edge;

/**
 * The four edges of the crop window, in the crop overlay's coordinates: the window is the
 * rectangle between them. There is one crop window at a time.
 */
public enum CropEdge {
	LEFT, TOP, RIGHT, BOTTOM;

	private float coordinate;

	public float getCoordinate() {
		return coordinate;
	}

	public static float getWidth() {
		return RIGHT.coordinate - LEFT.coordinate;
	}

	public static float getHeight() {
		return BOTTOM.coordinate - TOP.coordinate;
	}

	public static void setWindow(float left, float top, float right, float bottom) {
		LEFT.coordinate = left;
		TOP.coordinate = top;
		RIGHT.coordinate = right;
		BOTTOM.coordinate = bottom;
	}
}
