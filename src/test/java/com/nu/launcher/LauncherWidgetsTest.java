package com.nu.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.nu.launcher.widget.custom.CalendarLibWrapView;
import com.nu.launcher.widget.custom.CalendarTimeWeatherWidgetView;
import com.nu.launcher.widget.custom.CalendarTimeWeatherWrapView;
import com.nu.launcher.widget.custom.ColorClockWidgetView;
import com.nu.launcher.widget.custom.ColorSimpleCalendarWidgetView;
import com.nu.launcher.widget.custom.FlowerWeatherWrapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherWidgetsTest {

    static List<String> widgetsOn(Launcher launcher, int screen) {
        CellLayout page = launcher.getWorkspace().getScreenWithId(screen);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            names.add(page.getChildAt(i).getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void freshLauncherBindsTheDefaultWidgetsOnce() {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        assertEquals(Arrays.asList(ColorClockWidgetView.class.getSimpleName(),
                ColorSimpleCalendarWidgetView.class.getSimpleName(),
                CalendarTimeWeatherWidgetView.class.getSimpleName()), widgetsOn(launcher, 0));
        assertEquals(Arrays.asList(CalendarLibWrapView.class.getSimpleName(),
                CalendarTimeWeatherWrapView.class.getSimpleName(),
                FlowerWeatherWrapView.class.getSimpleName()), widgetsOn(launcher, 1));

        // The clock: tagged with its item, its id, its first type and the theme's colours for it.
        ColorClockWidgetView clock = (ColorClockWidgetView) launcher.getWorkspace().getScreenWithId(0).getChildAt(0);
        LauncherAppWidgetInfo item = (LauncherAppWidgetInfo) clock.getTag();
        assertEquals(item.id, clock.getWidgetId());
        assertEquals("clock_1", clock.getType());
        assertSame(clock.getContainer(), clock.getBinding().getRoot().getParent());
        assertEquals(0xFFFAFAFA, clock.getBinding().getClockBg().getBackgroundTintList().getDefaultColor());
        assertEquals(View.VISIBLE, clock.getVisibility());
        controller.pause().stop().destroy();

        // A second start binds what is stored and loads no defaults again.
        Launcher again = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(6, LauncherAppState.getInstance(again).getModel().loadWorkspaceItems().size());
        assertEquals(3, widgetsOn(again, 1).size());
    }
}
