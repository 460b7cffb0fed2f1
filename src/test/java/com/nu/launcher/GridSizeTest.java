/*
 * A Robolectric test of DynamicGridSizeFragment inside a running Launcher. It checks the option
 * list's labels and highlight, and the preview's private rows and columns. Then it sets a custom
 * grid through the picker dialog and applies it. Applying must persist the choice, resize the
 * workspace pages and remove the fragment. The helpers read a row's label, test whether its
 * background is white, and read preview fields by reflection.
 */
package com.nu.launcher;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.midelor.settings.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GridSizeTest {

    private static String label(ListView list, int pos) {
        // Rows are found by position among the list's current children, so the list must already
        // be laid out.
        return ((TextView) list.getChildAt(pos).findViewById(R.id.label)).getText().toString();
    }

    private static boolean highlighted(ListView list, int pos) {
        return ((ColorDrawable) list.getChildAt(pos).getBackground()).getColor() == Color.WHITE;
    }

    private static int previewField(DynamicGridSizeFragment fragment, String name) throws Exception {
        View preview = fragment.getView().findViewById(R.id.grid);
        // getDeclaredField looks only at the preview's own class, so a renamed or inherited field
        // throws NoSuchFieldException.
        Field field = preview.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(preview);
    }

    @Test
    public void customGridIsSavedShownAndApplied() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        DynamicGridSizeFragment fragment = new DynamicGridSizeFragment();
        launcher.getFragmentManager().beginTransaction().add(R.id.drag_layer, fragment).commit();
        // executePendingTransactions runs the commit now, so getView is not null on the next
        // lines.
        launcher.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        ListView list = fragment.getView().findViewById(R.id.grid_list);
        assertEquals("Small", label(list, 0));
        assertEquals("Large", label(list, 1));
        assertEquals("Medium", label(list, 2));
        // With nothing saved, the Custom row shows 5 × 4, the same as the preview's default rows
        // and columns.
        assertEquals("Custom (5 × 4)", label(list, 3));
        assertTrue(highlighted(list, 0));
        assertEquals(5, previewField(fragment, "rows"));
        assertEquals(4, previewField(fragment, "columns"));

        // Large adds one row and one column to the defaults in the preview.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(highlighted(list, 0));
        assertTrue(highlighted(list, 1));
        assertEquals(6, previewField(fragment, "rows"));
        assertEquals(5, previewField(fragment, "columns"));

        list.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker rows = dialog.findViewById(R.id.number_picker_rows);
        NumberPicker columns = dialog.findViewById(R.id.number_picker_columns);
        assertEquals(3, rows.getMinValue());
        assertEquals(8, rows.getMaxValue());
        assertEquals(3, columns.getMinValue());
        assertEquals(7, columns.getMaxValue());
        // NumberPicker.setValue does not call the change listener, so the listener is called
        // directly: rows 5 to 7, columns 4 to 6.
        shadowOf(rows).getOnValueChangeListener().onValueChange(rows, 5, 7);
        shadowOf(columns).getOnValueChangeListener().onValueChange(columns, 4, 6);
        dialog.findViewById(R.id.btn_done).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, Prefs.getInt(launcher, "ui_homescreen_rows", 0));
        assertEquals(6, Prefs.getInt(launcher, "ui_homescreen_columns", 0));
        // The saved rows and columns, 7 and 6, appear in the Custom label in that order.
        assertEquals("Custom (7 × 6)", label(list, 3));
        assertEquals(7, previewField(fragment, "rows"));

        fragment.getView().findViewById(R.id.grid_view_button_layout).performClick();
        ShadowLooper.idleMainLooper();
        // With Custom chosen, applying stores 3 under ui_dynamic_grid_size.
        assertEquals(3, Prefs.getInt(launcher, "ui_dynamic_grid_size", 0));
        CellLayout page = (CellLayout) launcher.getWorkspace().getPageAt(0);
        // countX takes the 6 columns and countY the 7 rows.
        assertEquals(6, page.getCountX());
        assertEquals(7, page.getCountY());
        // After applying, nothing is left in the drag layer's fragment slot.
        assertNull(launcher.getFragmentManager().findFragmentById(R.id.drag_layer));
    }
}
