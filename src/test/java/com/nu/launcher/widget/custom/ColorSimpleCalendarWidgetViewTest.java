/*
 * Tests ColorSimpleCalendarWidgetView bound as widget 4 with type calendar_1 and colour 0. They
 * check that the container holds one root and that a tap opens a calendar content URI. They check
 * that calendar_2 fills today's weekday and the previous and next dates with their weekdays, and
 * that calendar_3 shows today's weekday. Per layout they compare a chosen colour with the theme
 * colours from the assets' config, including calendar_3's white text and its two-colour gradient
 * background.
 */
package com.nu.launcher.widget.custom;

import static com.nu.launcher.widget.custom.ColorClockWidgetViewTest.colors;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import databinding.CalendarThreeBinding;
import databinding.CalendarTwoBinding;

@RunWith(RobolectricTestRunner.class)
public class ColorSimpleCalendarWidgetViewTest {
    private Activity activity;
    private ColorSimpleCalendarWidgetView widget;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = new ColorSimpleCalendarWidgetView(activity);
        activity.setContentView(widget);
        widget.setAppWidget(4);
        widget.initWidget();
        widget.applyType("calendar_1");
        widget.applyColors(colors(0));
    }

    private static String weekDay(Calendar calendar) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes weekDays from 0; a
        // Tuesday, 3, reads index 2.
        return ColorSimpleCalendarWidgetView.Companion.getWeekDays()[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    @Test
    public void calendarShowsAndTapOpensTheCalendar() {
        assertEquals(1, widget.getContainer().getChildCount());
        View root = widget.getBinding().getRoot();
        assertSame(root, widget.getContainer().getChildAt(0));

        root.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Only the prefix is checked, since the rest of the URI varies.
        assertTrue(started.getDataString().startsWith("content://com.android.calendar/time/"));
    }

    @Test
    public void dateWatchersFillWeekdayAndNeighbourDates() {
        widget.applyType("calendar_2");
        CalendarTwoBinding two = widget.getBinding2();
        assertEquals(1, widget.getContainer().getChildCount());
        Calendar day = Calendar.getInstance();
        assertEquals(weekDay(day), two.getTodayWeekDay().getText().toString());
        day.add(Calendar.DAY_OF_MONTH, -1);
        // %02d pads single digits, so the 5th reads "05"; add rolls across month ends, so
        // yesterday is right on the 1st too.
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), two.getPrevDate().getText().toString());
        assertEquals(weekDay(day), two.getPrevWeekDay().getText().toString());
        // Adding 2 to yesterday gives tomorrow.
        day.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(String.format("%02d", day.get(Calendar.DAY_OF_MONTH)), two.getNextDate().getText().toString());
        assertEquals(weekDay(day), two.getNextWeekDay().getText().toString());

        widget.applyType("calendar_3");
        assertEquals(weekDay(Calendar.getInstance()), widget.getBinding3().getWeekDayText().getText().toString());
    }

    @Test
    public void colourOrThemeColoursPerLayout() {
        widget.applyColors(colors(0xFF2196F3));
        assertEquals(0xFF2196F3, widget.getBinding().getDateText().getCurrentTextColor());
        widget.applyColors(colors(0));
        // calendar_1 in the colour config shipped in assets
        assertEquals(0xFFD81B60, widget.getBinding().getDateText().getCurrentTextColor());

        widget.applyType("calendar_2");
        CalendarTwoBinding two = widget.getBinding2();
        widget.applyColors(colors(0xFF2196F3));
        assertEquals(0xFF2196F3, two.getTodayDate().getCurrentTextColor());
        // The weekday keeps the chosen RGB with alpha 0xB2, about 70 percent.
        assertEquals(0xB22196F3, two.getTodayWeekDay().getCurrentTextColor());
        widget.applyColors(colors(0));
        // With colour 0, calendar_2's date and weekday take two different theme colours.
        assertEquals(0xFF263238, two.getTodayDate().getCurrentTextColor());
        assertEquals(0xFFE53935, two.getTodayWeekDay().getCurrentTextColor());

        widget.applyType("calendar_3");
        CalendarThreeBinding three = widget.getBinding3();
        widget.applyColors(colors(0xFF2196F3));
        // calendar_3 keeps white text even when a colour is chosen.
        assertEquals(Color.WHITE, three.getDateText().getCurrentTextColor());
        widget.applyColors(colors(0));
        // two theme background colours make a gradient
        GradientDrawable background = (GradientDrawable) three.getContainer().getBackground();
        // The two theme background colours appear in this order in the gradient.
        assertArrayEquals(new int[] {0xFFFF3D80, 0xFFFF8A65}, background.getColors());
        assertEquals(Color.WHITE, three.getDateText().getCurrentTextColor());
    }
}
