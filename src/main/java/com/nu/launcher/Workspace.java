package com.nu.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The home screen: pages of CellLayout. A screen's id is its page index.
 */
public class Workspace extends PagedView {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    /** Adds empty pages until there are count of them, each with the profile's grid. */
    public void ensureScreens(int count) {
        DeviceProfile dp = LauncherAppState.getInstance().getDeviceProfile();
        while (getPageCount() < count) {
            addView(new CellLayout(getContext(), dp.numColumns, dp.numRows));
        }
        setCurrentPage(getCurrentPage());
    }

    public long getIdForScreen(CellLayout layout) {
        return indexOfChild(layout);
    }

    public CellLayout getScreenWithId(long screenId) {
        return (CellLayout) getPageAt((int) screenId);
    }

    public CellLayout getParentCellLayoutForView(View view) {
        for (int i = 0; i < getPageCount(); i++) {
            CellLayout layout = (CellLayout) getPageAt(i);
            if (layout.indexOfChild(view) >= 0) {
                return layout;
            }
        }
        return null;
    }

    /** Places a view on a screen's cells. Only the desktop container (-100) exists. */
    public void addInScreen(View child, long container, long screenId, int x, int y, int spanX, int spanY) {
        ensureScreens((int) screenId + 1);
        getScreenWithId(screenId).addView(child, new CellLayout.LayoutParams(x, y, spanX, spanY));
    }

    public void setGridSize(int columns, int rows) {
        for (int i = 0; i < getPageCount(); i++) {
            ((CellLayout) getPageAt(i)).setGridSize(columns, rows);
        }
    }
}
