/*
 * Tests ColorClockWidgetView, inflated from the layout that ColorClockWidget names and bound as
 * widget 3 with type clock_1 and colour 0. They check that the container holds exactly one layout
 * root as the type switches and that bindings are reused. They also check that the clock
 * background is measured square from the smaller side and that a tap opens the alarms screen. The
 * last test checks that a chosen colour tints the face and hands, while 0 restores the theme
 * colours from the assets' colour config.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.AlarmClock;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bindings.ClockOneBinding;
import bindings.ClockTwoBinding;

@RunWith(RobolectricTestRunner.class)
public class ColorClockWidgetViewTest {
    private Activity activity;
    private ColorClockWidgetView widget;

    /**
     * Wraps one colour in a mutable list, the form applyColors takes; the calendar test reuses it.
     */
    static ArrayList<Integer> colors(int color) {
        return new ArrayList<>(Collections.singletonList(color));
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As the launcher binds it: the layout its LauncherWidget names, its id, setup, saved type, colours.
        widget = (ColorClockWidgetView) LayoutInflater.from(activity)
                .inflate(new ColorClockWidget(activity).getWidgetLayout(), null);
        activity.setContentView(widget);
        widget.setAppWidget(3);
        widget.initWidget();
        widget.applyType("clock_1");
        widget.applyColors(colors(0));
    }

    /**
     * Exactly one child, and the given root, so each type switch must detach the previous layout.
     */
    private void assertOnlyRoot(View root) {
        assertEquals(1, widget.getContainer().getChildCount());
        assertSame(root, widget.getContainer().getChildAt(0));
    }

    @Test
    public void clockShowsSquareAndTapOpensTheClockApp() {
        assertOnlyRoot(widget.getBinding().getRoot());
        // Given 400 by 300, the background measures 300 by 300, the smaller side.
        widget.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        assertEquals(300, widget.getBinding().getClockBg().getMeasuredWidth());
        assertEquals(300, widget.getBinding().getClockBg().getMeasuredHeight());

        widget.performClick();
        // A tap starts an activity with the AlarmClock show-alarms action.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void applyTypeSwitchesLayoutsWithOneRootAttached() {
        ClockOneBinding first = widget.getBinding();
        widget.applyType("clock_2");
        assertOnlyRoot(widget.getBinding2().getRoot());
        widget.applyType("clock_3");
        assertOnlyRoot(widget.getBinding3().getRoot());
        widget.applyType("clock_1");
        // Switching back to clock_1 reuses the first binding instead of inflating a new one.
        assertOnlyRoot(first.getRoot());
        assertSame(first, widget.getBinding());
    }

    @Test
    public void colourTintsFaceAndHandsAndZeroResetsToTheTheme() {
        ClockOneBinding one = widget.getBinding();
        widget.applyColors(colors(0xFF3366CC));
        assertEquals(0xFF3366CC, one.getClockFace().getBackgroundTintList().getDefaultColor());
        assertEquals(0xFF3366CC, one.getAnalogClock().getHourHandTintList().getDefaultColor());
        // The minute hand keeps the colour's RGB with alpha 0xB2, which is 178 of 255, about 70
        // percent.
        assertEquals(0xB23366CC, one.getAnalogClock().getMinuteHandTintList().getDefaultColor());

        widget.applyColors(colors(0));
        // Colour 0 clears the tints to null rather than setting a colour.
        assertNull(one.getClockFace().getBackgroundTintList());
        assertNull(one.getAnalogClock().getHourHandTintList());
        // clock_1 in the colour config shipped in assets
        assertEquals(0xFFFAFAFA, one.getClockBg().getBackgroundTintList().getDefaultColor());
        assertEquals(0xFF37474F, one.getPrimaryText().getCurrentTextColor());

        widget.applyType("clock_2");
        ClockTwoBinding two = widget.getBinding2();
        widget.applyColors(colors(0xFF3366CC));
        // For clock_2 a chosen colour shows the dial overlay and tints the background, while the
        // hour hand gets white at alpha 0xB2, whatever colour was chosen.
        assertEquals(View.VISIBLE, two.getDialOverlay().getVisibility());
        assertEquals(0xFF3366CC, two.getClockBg().getBackgroundTintList().getDefaultColor());
        assertEquals(0xB2FFFFFF, two.getAnalogClock().getHourHandTintList().getDefaultColor());
        widget.applyColors(colors(0));
        // Colour 0 hides the overlay again and clears both tints.
        assertEquals(View.GONE, two.getDialOverlay().getVisibility());
        assertNull(two.getClockBg().getBackgroundTintList());
        assertNull(two.getAnalogClock().getHourHandTintList());
    }
}
