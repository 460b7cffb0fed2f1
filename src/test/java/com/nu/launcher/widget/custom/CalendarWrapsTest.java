package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lib.widgetbox.clockcalenderwidget.CalendarTimeWeatherWidgetView;
import com.nu.launcher.CellLayout;
import com.nu.launcher.DeviceProfile;
import com.nu.launcher.Launcher;
import com.nu.launcher.LauncherAppState;
import com.nu.launcher.LauncherAppWidgetInfo;
import com.nu.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import clockcalendar.ClockCalendarStore;

@RunWith(RobolectricTestRunner.class)
public class CalendarWrapsTest {
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private CalendarLibWrapView lib;
    private CalendarTimeWeatherWrapView time;

    @Before
    public void setUp() {
        // A fresh launcher: screen 1 holds the calendar (0,0 4x2), calendar/time (0,2 2x2) and flower (2,2 2x2) widgets.
        controller = Robolectric.buildActivity(Launcher.class).setup();
        launcher = controller.get();
        CellLayout page = launcher.getWorkspace().getScreenWithId(1);
        lib = (CalendarLibWrapView) page.getChildAt(0);
        time = (CalendarTimeWeatherWrapView) page.getChildAt(1);
    }

    private void send(int id, String bean) {
        launcher.sendBroadcast(new Intent("clock_calendar_refresh_action").setPackage(launcher.getPackageName())
                .putExtra("widget_id", id).putExtra("widget_bean", bean));
        ShadowLooper.idleMainLooper();
    }

    private int[] stored(OSBasicWidget widget) {
        for (LauncherAppWidgetInfo item : LauncherAppState.getInstance(launcher).getModel().loadWorkspaceItems()) {
            if (item.id == widget.getWidgetId()) {
                return new int[]{item.cellX, item.cellY, item.spanX, item.spanY};
            }
        }
        return null;
    }

    @Test
    public void styleBroadcastShrinksSavesAndIsRestoredAfterRestart() {
        send(lib.getWidgetId(), "{\"type\":\"nice_calendar_3\",\"span_x\":2}");
        assertArrayEquals(new int[]{1, 0, 2, 2}, stored(lib));
        assertEquals("nice_calendar_3", lib.getCalendar().getType());
        assertEquals("nice_calendar_3", ClockCalendarStore.getType(launcher, lib.getWidgetId()));
        // The other wrap ignores a broadcast for another id.
        assertEquals("", time.getCalendarTimeView().getType());

        send(time.getWidgetId(), "{\"type\":\"time_style_3\",\"span_x\":2}");
        assertEquals("time_style_3", time.getCalendarTimeView().getType());
        // 2x2: the time centred over the date.
        CalendarTimeWeatherWidgetView view = time.getCalendarTimeView();
        assertTrue(view.getTime().getLeft() > 0 && view.getDate().getTop() >= view.getTime().getBottom());
        controller.pause().stop().destroy();

        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        CellLayout page = again.getWorkspace().getScreenWithId(1);
        CalendarLibWrapView lib2 = (CalendarLibWrapView) page.getChildAt(0);
        assertEquals("nice_calendar_3", lib2.getCalendar().getType());
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) lib2.getLayoutParams();
        assertArrayEquals(new int[]{1, 0, 2, 2}, new int[]{lp.cellX, lp.cellY, lp.spanX, lp.spanY});
        assertEquals("time_style_3", ((CalendarTimeWeatherWrapView) page.getChildAt(1)).getCalendarTimeView().getType());
    }

    @Test
    public void wideStyleMovesToAFreeAreaOrShowsTheNoRoomToast() {
        send(lib.getWidgetId(), "{\"type\":\"nice_calendar_2\",\"span_x\":2}");
        // The calendar/time widget finds no free 4x2 area: toast, nothing saved or applied.
        send(time.getWidgetId(), "{\"type\":\"time_style_2\",\"span_x\":4}");
        assertEquals(launcher.getString(R.string.no_room_for_widget), ShadowToast.getTextOfLatestToast());
        assertNull(ClockCalendarStore.getType(launcher, time.getWidgetId()));
        assertArrayEquals(new int[]{0, 2, 2, 2}, stored(time));
        // It keeps its cells: no 2x2 area is left on the page.
        CellLayout page = launcher.getWorkspace().getScreenWithId(1);
        assertFalse(page.findCellForSpan(new int[2], 2, 2));
        // With the cell left of it taken, the calendar finds no room either and keeps its cells.
        View taken = new View(launcher);
        page.addView(taken, new CellLayout.LayoutParams(0, 0, 1, 1));
        send(lib.getWidgetId(), "{\"type\":\"nice_calendar_5\",\"span_x\":4}");
        assertArrayEquals(new int[]{1, 0, 2, 2}, stored(lib));
        assertFalse(page.findCellForSpan(new int[2], 2, 2));
        page.removeView(taken);

        // The calendar's own cells count: it moves back to the free area at 0,0.
        send(lib.getWidgetId(), "{\"type\":\"nice_calendar_5\",\"span_x\":4}");
        assertArrayEquals(new int[]{0, 0, 4, 2}, stored(lib));
        assertEquals("nice_calendar_5", lib.getCalendar().getType());

        // A bad bean is dropped.
        send(lib.getWidgetId(), "{not json");
        assertEquals("nice_calendar_5", lib.getCalendar().getType());

        // A larger grid has room below: the time and the date show side by side.
        launcher.setDynamicGridSize(DeviceProfile.GridSizeOption.Large);
        send(time.getWidgetId(), "{\"type\":\"time_style_2\",\"span_x\":4}");
        assertArrayEquals(new int[]{0, 4, 4, 2}, stored(time));
        CalendarTimeWeatherWidgetView view = time.getCalendarTimeView();
        // Robolectric's window is never shown, so the clock's ticker is started here.
        view.getTime().onVisibilityAggregated(true);
        ShadowLooper.idleMainLooper();
        assertTrue(view.getTime().getWidth() > 0 && view.getDate().getWidth() > 0);
        assertTrue(view.getDate().getLeft() >= view.getTime().getRight());
    }
}
