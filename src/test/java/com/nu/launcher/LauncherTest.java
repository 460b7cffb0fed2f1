/*
 * Robolectric tests of the launcher's workspace model. TestWidget is a LauncherWidget taking a
 * Context, with a 2×2 span. store writes widget rows straight to the database, so a Launcher built
 * afterwards binds them. The first test moves and resizes a widget, saves it and restarts the
 * activity to check the stored cells. The second checks CellLayout's free-span search as views are
 * added, marked free and removed.
 */
package com.nu.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    public static class TestWidget implements LauncherWidget {
        public TestWidget(Context context) {
        }

        public int getWidgetLayout() { return R.layout.dynamic_grid_option_layout; }
        public String getLabel() { return "Test"; }
        public int getIcon() { return 0; }
        public int getPreviewImage() { return 0; }
        public int getResizeMode() { return 0; }
        public int getSpanX() { return 2; }
        public int getSpanY() { return 2; }
        public int getMinSpanX() { return 2; }
        public int getMinSpanY() { return 2; }
    }

    private static LauncherAppWidgetInfo store(String widget, long screen, int x, int y, int spanX, int spanY) {
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(widget, screen, x, y, spanX, spanY);
        LauncherModel.addItemToDatabase(RuntimeEnvironment.getApplication(), item);
        return item;
    }

    private static CellLayout.LayoutParams params(Launcher launcher, int screen) {
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(screen);
        assertEquals(1, page.getChildCount());
        // Fails unless the page holds exactly one view, which also shows an unresolvable widget
        // was not bound there.
        return (CellLayout.LayoutParams) page.getChildAt(0).getLayoutParams();
    }

    @Test
    public void bindsStoredItemsAndKeepsCellChangesAfterRestart() {
        store(TestWidget.class.getName(), 0, 0, 0, 2, 2);
        store(TestWidget.class.getName(), 1, 0, 1, 4, 2);
        // No such class exists, so this row must be skipped, leaving screen 0 with only the first
        // widget.
        store("com.nu.launcher.NoSuchWidget", 0, 2, 2, 1, 1);

        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        Workspace workspace = launcher.getWorkspace();
        assertEquals(2, workspace.getPageCount());
        // The page indicator has one child for each of the 2 workspace pages.
        assertEquals(2, ((ViewGroup) launcher.findViewById(R.id.all_apps_paged_view_indicator)).getChildCount());

        // A widget moves and grows the way the wrap widgets do it.
        View view = ((CellLayout) workspace.getPageAt(0)).getChildAt(0);
        LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) view.getTag();
        CellLayout layout = workspace.getParentCellLayoutForView(view);
        long screenId = workspace.getIdForScreen(layout);
        // The view is detached before addInScreen places it again with the new cell and span.
        layout.removeView(view);
        item.cellX = 1;
        item.cellY = 2;
        item.spanX = 3;
        item.spanY = 1;
        workspace.addInScreen(view, -100L, screenId, item.cellX, item.cellY, item.spanX, item.spanY);
        // Saves the changed cell and span so the next Launcher reads (1,2) with span 3×1.
        LauncherModel.updateItemInDatabase(launcher, item);
        // The first activity is fully destroyed before a second one loads the items from the
        // database.
        controller.pause().stop().destroy();

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        CellLayout.LayoutParams lp = params(again, 0);
        assertArrayEquals(new int[]{1, 2, 3, 1}, new int[]{lp.cellX, lp.cellY, lp.spanX, lp.spanY});
        lp = params(again, 1);
        assertArrayEquals(new int[]{0, 1, 4, 2}, new int[]{lp.cellX, lp.cellY, lp.spanX, lp.spanY});
    }

    @Test
    public void cellLayoutFindsFreeSpansAroundItsViews() {
        Context context = RuntimeEnvironment.getApplication();
        // A 4-wide, 5-tall grid. LayoutParams take cellX, cellY, spanX, spanY, so the small view
        // covers columns 1–2 of rows 0–1.
        CellLayout layout = new CellLayout(context, 4, 5);
        View small = new View(context);
        layout.addView(small, new CellLayout.LayoutParams(1, 0, 2, 2));
        int[] xy = new int[2];
        assertTrue(layout.findCellForSpan(xy, 4, 2));
        // Rows 0–1 are partly taken, so the first free 4×2 block starts at (0,2).
        assertArrayEquals(new int[]{0, 2}, xy);

        View wide = new View(context);
        layout.addView(wide, new CellLayout.LayoutParams(0, 2, 4, 3));
        // The wide view fills rows 2–4 across all 4 columns, so no 4×2 block is left.
        assertFalse(layout.findCellForSpan(xy, 4, 2));
        // Freeing a view's cells lets the search reuse its area.
        layout.markCellsAsUnoccupiedForView(small);
        assertTrue(layout.findCellForSpan(xy, 4, 2));
        // With the small view's cells marked free, rows 0–1 are empty and the search returns
        // (0,0).
        assertArrayEquals(new int[]{0, 0}, xy);
        // Removing a view frees its cells too.
        layout.removeView(wide);
        // Once wide is removed, rows 0–4 are free, since small stays unmarked, so a 4×3 block fits
        // at (0,0).
        assertTrue(layout.findCellForSpan(xy, 4, 3));
        assertArrayEquals(new int[]{0, 0}, xy);
    }
}
