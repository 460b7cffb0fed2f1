/*
 * Children are placed by their cell LayoutParams. onViewAdded and onViewRemoved keep the occupied
 * grid in step, findCellForSpan searches that grid for a free area, and onMeasure and onLayout
 * size each child to its span and place it at its cell. setGridSize replaces the grid and marks
 * every current child again.
 */
package com.nu.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One workspace page: a grid of columns by rows. Each child covers spanX by spanY cells from its
 * cellX, cellY; the grid keeps which cells are taken.
 */
public class CellLayout extends ViewGroup {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int cellX;
        public int cellY;
        public int spanX;
        public int spanY;

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            // These ViewGroup sizes are not read here; onMeasure sizes each child from its spans.
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    private int countX;
    private int countY;
    /**
     * Indexed column first, [x][y]; true where a child covers the cell.
     */
    private boolean[][] occupied;

    public CellLayout(Context context, int countX, int countY) {
        super(context);
        setGridSize(countX, countY);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public void setGridSize(int countX, int countY) {
        this.countX = countX;
        this.countY = countY;
        // The new array drops all old marks, so every child is marked again. The parts of a child
        // beyond the new bounds are skipped by markCells.
        occupied = new boolean[countX][countY];
        for (int i = 0; i < getChildCount(); i++) {
            markCells(getChildAt(i), true);
        }
        requestLayout();
    }

    private void markCells(View child, boolean value) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // Cells past the grid and negative indices are skipped: a child at cellX 3 with spanX 2 in
        // a 4-column grid marks only column 3.
        for (int x = lp.cellX; x < lp.cellX + lp.spanX && x < countX; x++) {
            for (int y = lp.cellY; y < lp.cellY + lp.spanY && y < countY; y++) {
                if (x >= 0 && y >= 0) {
                    occupied[x][y] = value;
                }
            }
        }
    }

    public void markCellsAsUnoccupiedForView(View child) {
        // A null child, or one that belongs to another parent, changes nothing.
        if (child != null && child.getParent() == this) {
            markCells(child, false);
        }
    }

    public void markCellsAsOccupiedForView(View child) {
        if (child != null && child.getParent() == this) {
            markCells(child, true);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Marks are plain booleans, so if two children share a cell, removing either one frees it.
        markCells(child, true);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        markCells(child, false);
    }

    /**
     * Finds the first free area of spanX by spanY cells, row by row from the top left, and puts
     * its top-left cell in cellXY.
     */
    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        // Rows are tried top to bottom, columns left to right, and the first free area wins. In a
        // 4-column grid, a 2x2 area free at (2,0) is taken before one at (0,1).
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isFree(x, y, spanX, spanY)) {
                    cellXY[0] = x;
                    cellXY[1] = y;
                    return true;
                }
            }
        }
        // Also reached at once when the span is larger than the grid, since the loops never run.
        return false;
    }

    /**
     * There is no bounds check; callers must keep the area inside the grid, as findCellForSpan
     * does.
     */
    private boolean isFree(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Integer division: 1080 px over 4 columns gives 270 per cell, and any remainder is left
        // unused at the right or bottom.
        int cellWidth = width / countX;
        int cellHeight = height / countY;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // EXACTLY makes each child cover exactly its span, e.g. spanX 2 gives 540 px.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / countX;
        int cellHeight = (b - t) / countY;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int left = lp.cellX * cellWidth;
            int top = lp.cellY * cellHeight;
            // Positions are relative to this view, so a child at cellX 1 starts at 270 px when
            // cells are 270 px wide.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
