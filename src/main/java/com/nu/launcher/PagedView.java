/*
 * Lays child views out as full-size pages in a horizontal row, pageSpacing apart, and shows one of
 * them by scrolling to it. A horizontal drag past the touch slop scrolls live. On release it
 * settles on the neighbouring page if the drag passed a quarter of the width. currentPage drives
 * scrolling, layout and the optional dot row, and invalidatePageData clamps it after rebuilding
 * the pages.
 */
package com.nu.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Pages laid out side by side, each the size of this view, one shown at a time. A horizontal drag
 * moves to the next or previous page. Subclasses build their pages in syncPages and fill them in
 * syncPageItems; invalidatePageData runs both.
 */
public abstract class PagedView extends ViewGroup {

    /** A page that holds cells. */
    public interface PageContent {
        int getPageCount();

        void removeAllCells();
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * The index of the shown page; layout, setCurrentPage and touch all scroll to currentPage *
     * (width + pageSpacing).
     */
    private int currentPage;
    private int pageSpacing;
    private final int touchSlop;
    private float downX;
    private boolean dragging;
    private LinearLayout pageIndicator;

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void syncPages() {
    }

    public void syncPageItems(int pageIndex, boolean immediate) {
    }

    /** Subclasses that load only the pages in view report their range here. */
    protected void getVisiblePages(int[] range) {
    }

    public void invalidatePageData() {
        syncPages();
        for (int i = 0; i < getPageCount(); i++) {
            syncPageItems(i, true);
        }
        // Clamps after the rebuild: page 5 with 3 pages left becomes 2. With no pages, min gives
        // -1 and max lifts it to 0.
        setCurrentPage(Math.max(0, Math.min(currentPage, getPageCount() - 1)));
    }

    public void refreshPageLayout() {
        requestLayout();
        invalidate();
    }

    public int getPageCount() {
        return getChildCount();
    }

    public View getPageAt(int index) {
        return getChildAt(index);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setPageSpacing(int spacing) {
        pageSpacing = spacing;
        requestLayout();
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // With width 1080 and spacing 20, page 2 scrolls to x = 2200. Before the first layout
        // getWidth is 0, so onLayout scrolls again with the real width.
        scrollTo(page * (getWidth() + pageSpacing), 0);
        updatePageIndicator();
    }

    /** Shows one dot per page in the given layout, the current page's opaque. */
    public void setPageIndicator(LinearLayout indicator) {
        pageIndicator = indicator;
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        if (pageIndicator == null) {
            return;
        }
        // Rebuilt from scratch on each call, so the dots match the page count at that moment.
        pageIndicator.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.page_indicator_dot);
        for (int i = 0; i < getPageCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.page_indicator_dot);
            dot.setAlpha(i == currentPage ? 1f : 0.4f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            pageIndicator.addView(dot, lp);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every page is forced to exactly this view's size, whatever its own layout params ask
            // for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i starts at i * (width + spacing), the same offset that setCurrentPage scrolls
            // to.
            int left = i * (width + pageSpacing);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        scrollTo(currentPage * (width + pageSpacing), 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down position and clears dragging, so a new gesture is taken over only once
        // it moves past the slop.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Returning true takes the gesture from the child so that later events go to onTouchEvent;
        // a tap without movement still reaches the child.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger from the page's rest position: with spacing 0, a 100-pixel
                // drag to the left on page 1 of width 1080 scrolls to 1180.
                scrollTo((int) (currentPage * (getWidth() + pageSpacing) + downX - ev.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag past a quarter of the width turns the page.
                float dx = downX - ev.getX();
                int page = currentPage;
                if (Math.abs(dx) > getWidth() / 4f) {
                    // A positive dx means the finger moved left, which shows the next page; with
                    // width 1080 the drag must pass 270 pixels.
                    page += dx > 0 ? 1 : -1;
                }
                dragging = false;
                // Clamped, so a drag beyond the first or last page springs back to it.
                setCurrentPage(Math.max(0, Math.min(page, getPageCount() - 1)));
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
