/*
 * Tests the flower weather face that Launcher puts at child index 2 on screen 1. The container's
 * first child is the LiuDigtalClock3 weather view, and the TextClock time is visible. Each window
 * hide-and-show pair counts as one showing, and the test checks when the temperature background
 * and the parallax layer change.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextClock;

import com.nu.launcher.Launcher;
import com.nu.launcher.R;
import com.weather.widget.LiuDigtalClock3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowerWeatherWrapViewTest {

    /**
     * Each GONE followed by VISIBLE is one showing.
     */
    private static void show(FlowerWeatherWrapView flower, int times) {
        for (int i = 0; i < times; i++) {
            flower.dispatchWindowVisibilityChanged(View.GONE);
            flower.dispatchWindowVisibilityChanged(View.VISIBLE);
        }
    }

    @Test
    public void showsTheClockAndTurnsBackgroundsEveryThirdTimeItShows() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        FlowerWeatherWrapView flower = (FlowerWeatherWrapView) launcher.getWorkspace().getScreenWithId(1).getChildAt(2);
        assertSame(flower.getWeatherView(), flower.getContainer().getChildAt(0));
        assertTrue(flower.getWeatherView() instanceof LiuDigtalClock3);
        TextClock time = flower.findViewById(R.id.flower_weather_time);
        assertTrue(time.isShown());
        View bg = flower.getTempBgView();
        View layer = flower.getParallaxView().getChildAt(0);

        // First shown: the face's own layers, no background; the next two showings change nothing.
        show(flower, 3);
        // After three pairs there is still no background.
        assertNull(bg.getBackground());
        assertEquals(View.VISIBLE, layer.getVisibility());
        show(flower, 1);
        // The fourth pair sets the first background colour.
        assertEquals(launcher.getColor(R.drawable.flower_weather_bg_1), ((ColorDrawable) bg.getBackground()).getColor());
        // The background takes the place of the face's first parallax layer, which becomes
        // invisible while the background view is visible.
        assertEquals(View.INVISIBLE, layer.getVisibility());
        assertEquals(View.VISIBLE, bg.getVisibility());
        show(flower, 3);
        // Three more pairs, seven in all, give the second background colour.
        assertEquals(launcher.getColor(R.drawable.flower_weather_bg_2), ((ColorDrawable) bg.getBackground()).getColor());
    }
}
