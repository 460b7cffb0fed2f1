/*
 * Tests render ClockFreeStyleView through Robolectric's shadow canvas. writeStyle makes a style
 * folder with one image layer and one red text layer, and bind sets the view up in the launcher's
 * order. drawn gathers what a draw call produced: the canvas description plus every text string
 * drawn. The first test checks that the style saved for widget 9 is shown and that applyStyle
 * replaces it; the second checks that an empty, missing or unparsable style falls back to the
 * built-in clock with the current time.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;

import com.lib.request.PrefUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLooper;

import theme.WidgetThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ClockFreeStyleViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A style folder: one full-size picture and a line of text. */
    private static void writeStyle(File dir, String image, String text) throws Exception {
        dir.mkdirs();
        // The picture holds a single byte; the tests look only for its file name in the drawn
        // output.
        Files.write(new File(dir, image).toPath(), new byte[] {1});
        try (FileWriter out = new FileWriter(new File(dir, "layer_cfg.json"))) {
            // Positions use units where 1 by 1 is the full size: the picture fills the whole view,
            // and the text band starts at 0.4 of the height and is 0.2 tall, so it ends at 0.6.
            out.write("{\"version\":3,\"layer\":[{\"type\":\"image\",\"position\":{\"x\":0,\"y\":0,\"width\":1,\"height\":1},"
                    + "\"views\":[{\"image\":\"" + image + "\"}]},"
                    + "{\"type\":\"text\",\"position\":{\"x\":0,\"y\":0.4,\"width\":1,\"height\":0.2},"
                    + "\"views\":[{\"text\":\"" + text + "\",\"color\":\"#FF0000\"}]}]}");
        }
    }

    /** As the launcher binds it: construct, id, setup, saved type, saved colours. */
    private ClockFreeStyleView bind(int id) {
        ClockFreeStyleView view = new ClockFreeStyleView(activity);
        view.setAppWidget(id);
        view.initWidget();
        // An empty type and a single colour of 0 stand for no type chosen and no colour chosen.
        view.applyType("");
        view.applyColors(new ArrayList<>(Collections.singletonList(0)));
        activity.setContentView(view);
        // Idling runs the work the view posts once it is attached, before the test reads it.
        ShadowLooper.idleMainLooper();
        return view;
    }

    private static String drawn(ClockFreeStyleView view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        // visualize describes the canvas drawing, and text draws are appended from the text
        // history, so a single string can be searched for both picture names and text.
        StringBuilder drawn = new StringBuilder(ShadowCanvas.visualize(canvas));
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.append('\n').append(shadow.getDrawnTextEvent(i).text);
        }
        return drawn.toString();
    }

    @Test
    public void showsTheSavedStyleAndChangesOnApplyStyle() throws Exception {
        // red goes under the RESOURCE_TYPE folder and blue under the default folder, so the test
        // exercises both places the view reads from.
        writeStyle(PrefUtils.getResourceDir(activity, ClockFreeStyleView.RESOURCE_TYPE, "red"), "red.png", "'Red'");
        writeStyle(PrefUtils.getDefaultResourceDir(activity, "blue"), "blue.png", "'Blue'");
        // The style is saved for widget 9 before binding, so bind must pick it up from storage.
        WidgetThemeManager.saveStyle(activity, 9, "red");

        ClockFreeStyleView view = bind(9);
        assertEquals("red", view.getStyleName());
        String red = drawn(view);
        assertTrue(red, red.contains("red.png") && red.contains("Red"));

        view.applyStyle("blue");
        String blue = drawn(view);
        assertTrue(blue, blue.contains("blue.png") && blue.contains("Blue"));
        // The old picture must be gone, so applyStyle replaces the layers rather than adding to
        // them.
        assertFalse(blue.contains("red.png"));
    }

    @Test
    public void noStyleOrUnreadableConfigShowsTheBuiltInClock() throws Exception {
        File broken = PrefUtils.getResourceDir(activity, ClockFreeStyleView.RESOURCE_TYPE, "broken");
        broken.mkdirs();
        // The config is not valid JSON, so parsing it fails.
        Files.write(new File(broken, "layer_cfg.json").toPath(), "{not json".getBytes());
        ClockFreeStyleView view = bind(10);
        for (String style : new String[] {"", "missing", "broken"}) {
            view.applyStyle(style);
            assertTrue(drawn(view).contains(new SimpleDateFormat("HH:mm").format(new Date())));
            // The fallback also gives the container a start colour that is not 0.
            assertTrue(view.getContainer().getStartColor() != 0);
        }
    }
}
