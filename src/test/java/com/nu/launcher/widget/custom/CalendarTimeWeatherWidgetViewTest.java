/*
 * Robolectric tests of CalendarTimeWeatherWidgetView hosted in a plain activity. setUp binds it,
 * initialises it, applies the calendar_2 type and the first color set from
 * ColorClockWidgetViewTest. Each applyType swaps the container's single child for that type's
 * binding root, and the checks read the live date through Calendar, so they follow the day the
 * tests run.
 */
package com.nu.launcher.widget.custom;

import static com.nu.launcher.widget.custom.ColorClockWidgetViewTest.colors;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import databinding.CalendarGridBinding;
import databinding.CalendarQuicksandBinding;

@RunWith(RobolectricTestRunner.class)
public class CalendarTimeWeatherWidgetViewTest {
    private Activity activity;
    private CalendarTimeWeatherWidgetView widget;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new CalendarTimeWeatherWidgetView(activity);
        activity.setContentView(widget);
        widget.setAppWidget(5);
        widget.initWidget();
        widget.applyType("calendar_2");
        widget.applyColors(colors(0));
    }

    /**
     * Exactly one child proves that switching type replaces the previous layout instead of
     * stacking on it.
     */
    private void assertOnlyRoot(View root) {
        assertEquals(1, widget.getContainer().getChildCount());
        assertSame(root, widget.getContainer().getChildAt(0));
    }

    /** The seven day cells, Sunday first, hold this week's dates. */
    private static void assertThisWeek(TextView[] cells) {
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK is 1 for Sunday, so this steps back to this week's Sunday, e.g. a Wednesday
        // (4) adds -3 days. Calendar handles month boundaries as the loop steps forward.
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        for (TextView cell : cells) {
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cell.getText().toString());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Test
    public void gridShowsThisWeekWithTodayMarked() {
        CalendarGridBinding grid = widget.getBinding2();
        assertOnlyRoot(grid.getRoot());
        TextView[] cells = {grid.getDateSun(), grid.getDateMon(), grid.getDateTue(), grid.getDateWed(),
                grid.getDateThu(), grid.getDateFri(), grid.getDateSat()};
        assertThisWeek(cells);
        // DAY_OF_WEEK minus 1 turns Sunday = 1 into index 0 of the Sunday-first cell array.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < 7; i++) {
            if (i == today) {
                // Only today's cell has a background; every other cell must have none.
                assertNotNull(cells[i].getBackground());
            } else {
                assertNull(cells[i].getBackground());
            }
        }
    }

    @Test
    public void eachTypeShowsItsLayout() {
        widget.applyType("calendar_1");
        assertOnlyRoot(widget.getBinding().getRoot());
        // The week number comes from the default locale's WEEK_OF_YEAR, matching what the widget
        // shows.
        assertEquals("week " + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR),
                widget.getBinding().getWeekText().getText().toString());

        // The sticky battery broadcast is sent before switching to calendar_3, whose layout then
        // reads level 42.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42));
        widget.applyType("calendar_3");
        assertOnlyRoot(widget.getBinding3().getRoot());
        assertEquals("Battery:42%", widget.getBinding3().getBatteryText().getText().toString());

        widget.applyType("calendar_4");
        assertOnlyRoot(widget.getBinding4().getRoot());
        // the font from assets, not a plain TextView's
        Typeface plain = new TextView(activity).getTypeface();
        assertNotEquals(plain, widget.getBinding4().getTimeText().getTypeface());

        widget.applyType("calendar_5");
        CalendarQuicksandBinding quicksand = widget.getBinding5();
        assertOnlyRoot(quicksand.getRoot());
        assertThisWeek(new TextView[] {quicksand.getDateSun(), quicksand.getDateMon(), quicksand.getDateTue(),
                quicksand.getDateWed(), quicksand.getDateThu(), quicksand.getDateFri(), quicksand.getDateSat()});
        TextView[] labels = {quicksand.getLabelSun(), quicksand.getLabelMon(), quicksand.getLabelTue(),
                quicksand.getLabelWed(), quicksand.getLabelThu(), quicksand.getLabelFri(), quicksand.getLabelSat()};
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Today's label is full white and the next day's is white at 0x33 alpha. The % 7 wraps
        // Saturday's neighbour back to Sunday.
        assertEquals(0xFFFFFFFF, labels[today].getCurrentTextColor());
        assertEquals(0x33FFFFFF, labels[(today + 1) % 7].getCurrentTextColor());
        assertNotEquals(plain, labels[today].getTypeface());

        widget.applyType("calendar_6");
        assertOnlyRoot(widget.getBinding6().getRoot());
    }
}
