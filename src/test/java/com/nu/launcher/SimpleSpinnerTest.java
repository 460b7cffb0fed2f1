/*
 * Drives a SimpleSpinner inside a bare Robolectric activity through one click-and-choose cycle,
 * then checks how a click listener and the selected state decide whether a click opens the list.
 */
package com.nu.launcher;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleSpinnerTest {

    @Test
    public void clickOpensTheListAndChoosingKeepsThePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleSpinner spinner = new SimpleSpinner(activity, null);
        activity.setContentView(spinner);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[]{"Small", "Medium", "Large"}));
        // Runs the work that setting the view and adapter posted to the main looper, so the first
        // click acts on a spinner that already holds its three entries.
        ShadowLooper.idleMainLooper();

        spinner.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(3, popup.getListView().getAdapter().getCount());

        // Choosing row 2 ("Large") must both close the popup and leave 2 as the spinner's selected
        // position.
        popup.getListView().performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(2, spinner.getSelectedPosition());

        // A user click listener takes the click while the spinner is not selected.
        int[] clicks = {0};
        spinner.setOnClickListener(v -> clicks[0]++);
        spinner.performClick();
        assertEquals(1, clicks[0]);
        // With the selected flag set, the next click opens the list again instead, so the counter
        // stays at 1.
        spinner.setSelected(true);
        spinner.performClick();
        assertEquals(1, clicks[0]);
        assertTrue(popup.isShowing());
    }
}
