/*
 * Lays out one page of app icons as a fixed grid. The column and row counts come from the screen's
 * diagonal size and orientation, and the cell size and gaps come from resources or from the real
 * display size. populatePage fills the page with a slice of the owning SimpleHideAppsView's
 * filteredApps, one CellTextView per app, each tagged with its AppInfo and wired to the apps view
 * for clicks and touches. Measuring has to run before layout: onMeasure makes each child's
 * LayoutParams work out its pixel box from its column and row, and onLayout places children at
 * those boxes, shifted to centre the grid horizontally.
 */
package com.nu.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midelor.AppInfo;
import com.nu.launcher.font.FontHelper;

import java.util.ArrayList;

class SimpleHideCellLayout extends ViewGroup implements PagedView.PageContent {

    /**
     * Cell size in pixels, read from resources in the constructor; every child is measured to
     * exactly this size minus its margins.
     */
    private int cellWidth;

    private int cellHeight;

    private int columns;

    private int rows;

    /**
     * Pixel spacing between neighbouring cells, fixed once in the constructor from either the real
     * display size or a resource.
     */
    private int gapX;

    private int gapY;
    private SimpleHideAppsView appsView;
    /**
     * Display size captured at construction; screenWidth later becomes the measured width of the
     * page.
     */
    int screenWidth, screenHeight;

    public SimpleHideCellLayout(Context context, SimpleHideAppsView parent) {
        super(context);
        appsView = parent;
        Resources r = context.getResources();
        // The low-density flag switches to the smaller cell dimensions and to fixed,
        // resource-based gaps instead of gaps derived from the real display size.
        boolean lowDensity = r.getBoolean(R.bool.hide_apps_low_density);
        if (!lowDensity) {
            cellWidth = r.getDimensionPixelSize(R.dimen.hide_apps_cell_width);
            cellHeight = r.getDimensionPixelSize(R.dimen.hide_apps_cell_height);
        } else {
            cellWidth = r.getDimensionPixelSize(R.dimen.hide_apps_cell_width_small);
            cellHeight = r.getDimensionPixelSize(R.dimen.hide_apps_cell_height_small);
        }
        int orientation = getResources().getConfiguration().orientation;
        boolean largeScreen = false;
        boolean landscapeMode = orientation == Configuration.ORIENTATION_LANDSCAPE;
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int density = displayMetrics.densityDpi;
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // screen diagonal in inches
        float diagonal = (float) Math.sqrt(screenHeight * screenHeight + screenWidth * screenWidth) / density;
        // The diagonal is the pixel diagonal divided by dpi; for example 720x1280 at 320 dpi gives
        // sqrt(2156800) ≈ 1468.6 / 320 ≈ 4.59 inches, so the large branch with 4 columns is taken.
        if (diagonal < 4.1F) {
            if (landscapeMode) {
                columns = 4;
                rows = 2;
            } else {
                columns = 3;
                rows = 3;
            }
        } else {
            columns = 4;
            if (landscapeMode) {
                rows = 3;
            } else {
                rows = 4;
            }
            largeScreen = true;
        }
        if (!lowDensity) {
            Point deviceRealSize = new Point();
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            // If getRealSize throws an Error, getSize fills the point instead, so the shorter side
            // still has a value.
            try {
                defaultDisplay.getRealSize(deviceRealSize);
            } catch (Error error) {
                defaultDisplay.getSize(deviceRealSize);
            }
            DisplayMetrics dm = new DisplayMetrics();
            defaultDisplay.getMetrics(dm);
            int sWidth = deviceRealSize.x;
            int sHeight = deviceRealSize.y;
            int shorterSide = Math.min(sWidth, sHeight);
            int bottom = 0;
            // Only large screens in landscape reserve twice the landscape bottom dimension, which
            // shrinks the vertical gap alone.
            if (landscapeMode && largeScreen) {
                bottom = 2 * r.getDimensionPixelSize(R.dimen.hide_apps_landscape_bottom);
            }
            // The space left on the shorter side is split into columns + 3 parts; for example 1080
            // px, 4 columns of 200 px gives (1080 - 800) / 7 = 40 px.
            gapX = (shorterSide - columns * cellWidth) / (columns + 3);
            gapY = (shorterSide - bottom - columns * cellWidth) / (columns + 3);
        } else {
            // On low-density layouts both gaps start from the same resource value, and the
            // horizontal one is then doubled.
            gapX = gapY = r.getDimensionPixelSize(R.dimen.hide_apps_cell_gap);
            gapX = gapX * 2;
        }

    }

    @Override
    public void removeAllCells() {
        removeAllViewsInLayout();
    }

    public void populatePage(int index) {
        // Old cells are cleared first, so calling this again for a page replaces its icons rather
        // than adding to them.
        removeAllCells();
        int countPerPage = columns * rows;
        // Each page shows one contiguous slice; with a 3x3 grid, index 2 and 20 apps, start is 18
        // and end is min(27, 20) = 20, so two cells are filled.
        int start = index * countPerPage;
        ArrayList<AppInfo> filteredApps = appsView.filteredApps;
        // When the list is not loaded yet, the host context is cast to HideAppsShowActivity, its
        // loadApps is called, and filteredApps is read again.
        if (filteredApps == null) {
            HideAppsShowActivity hideActivity = (HideAppsShowActivity) appsView.hostContext;
            hideActivity.loadApps();
            filteredApps = appsView.filteredApps;
        }
        int end = Math.min(start + countPerPage, filteredApps.size());

        for (int i = start; i < end; i++) {
            AppInfo info = filteredApps.get(i);
            TextView item = new CellTextView(getContext());

            item.setCompoundDrawablesWithIntrinsicBounds(null,
                    new FastBitmapDrawable(info.iconBitmap), null, null);

            CharSequence text = info.title;
            item.setText(text);
            // Colour and typeface are applied only when the app has a title; the typeface is left
            // unchanged when FontHelper returns null.
            if (text != null) {
                item.setTextColor(getResources().getColor(android.R.color.white));
                Typeface typeface = FontHelper.getTypeface(getContext());
                if (typeface != null) {
                    item.setTypeface(typeface, FontHelper.getTypefaceStyle(getContext()));
                }
            }

            item.setOnClickListener(appsView);

            item.setOnTouchListener(appsView);

            // The AppInfo tag is what the shared click and touch listeners can read back to know
            // which app a cell stands for.
            item.setTag(info);

            int pos = i - start;
            // Cells fill row by row: with 3 columns, slice position 4 becomes column 1, row 1.
            LayoutParams lp = new LayoutParams(pos % columns, pos / columns);
            if (lp.column < 0 || lp.column > columns - 1) {
                continue;
            }
            if (lp.row < 0 || lp.row > rows - 1) {
                continue;
            }
            addView(item, lp);
        }
        invalidate();
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The full grid width plus padding is centred in the measured width; for example 1080 px
        // wide, 4 cells of 200 px and 40 px gaps gives 920 px of grid, so an offset of 80 px.
        int left = getPaddingLeft() + getPaddingRight();
        left += columns * cellWidth + (columns - 1) * gapX;
        int offset = (getMeasuredWidth() - left) / 2;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int childLeft = offset + lp.posX;
                // posX and posY already include the left and top padding, which computeBounds
                // received during onMeasure.
                int childTop = lp.posY;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // A size must be imposed on both axes, because the grid cannot report a natural size when
        // either one is unspecified.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SimpleCellLayout cannot have UNSPECIFIED dimensions");
        }
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // The width always equals the display width captured at construction, whatever the width
        // spec says.
        int contentWidth = screenWidth;
        int contentHeight = heightSpecSize;

        // The height depends on the width mode: under AT_MOST it becomes padding plus rows ×
        // cellHeight plus (rows − 1) × gapY, e.g. 4 × 250 + 3 × 40 = 1120 with no padding.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            contentHeight = top + bottom + this.rows * this.cellHeight;
            contentHeight = contentHeight + (this.rows - 1) * this.gapY;
        }

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // computeBounds has to run here because onLayout only reads the posX, posY, width and
            // height it stores.
            lp.computeBounds(this.cellWidth, this.cellHeight, this.gapX, this.gapY, left, top);

            int childWidthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            child.measure(childWidthSpec, childHeightSpec);
        }

        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            Rect r = new Rect();
            child.getDrawingRect(r);
            // After focus moves, a rectangle the size of the focused child's drawing area is
            // passed up so ancestors can scroll to show it.
            requestRectangleOnScreen(r);
        }
    }

    /**
     * Carries a cell's grid column and row; posX and posY are pixel origins filled by
     * computeBounds and read by onLayout.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int column;
        public int row;
        int posX;
        int posY;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int column, int row) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.column = column;
            this.row = row;
        }

        /**
         * For example column 2 with 200 px cells, a 40 px gap, no margins and no padding gives
         * posX = 2 × 240 = 480 and a width of 200.
         */
        public void computeBounds(int cellWidth, int cellHeight, int gapx, int gapy, int offsetX, int offsetY) {
            int column = this.column;
            int row = this.row;
            this.width = cellWidth - this.leftMargin - this.rightMargin;
            this.height = cellHeight - this.topMargin - this.bottomMargin;
            this.posX = offsetX + leftMargin + column * (cellWidth + gapx);
            this.posY = offsetY + topMargin + row * (cellHeight + gapy);
        }

        @Override
        public String toString() {
            // Prints as "(column, row)", for example "(1, 2)".
            return new StringBuilder("(").append(this.column).append(", ").append(this.row).append(")").toString();
        }
    }

}
