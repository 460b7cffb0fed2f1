/*
 * Tests ComposeWidgetView bound as widget 4. A battery-changed broadcast updates the percentage
 * text and the level of the clip drawable. Tapping the photo view starts ImagePickActivity, which
 * asks for content; the test returns a PNG file as the result. The picture then fills the photo
 * view and hides the hint, and a second bind shows the saved picture again.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;

import com.midelor.imageselect.ImagePickActivity;
import com.nu.launcher.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ComposeWidgetViewTest {
    private Activity activity;
    private ComposeWidgetView widget;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        widget = bind();
    }

    /** As the launcher binds it: construct, id, setup, saved type, saved colours. */
    private ComposeWidgetView bind() {
        ComposeWidgetView view = new ComposeWidgetView(activity);
        view.setAppWidget(4);
        view.initWidget();
        view.applyType("");
        view.applyColors(new ArrayList<>(Collections.singletonList(0)));
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void batteryBroadcastUpdatesTextAndClipLevel() {
        // Level 42 gives the text "42%" and clip level 4200, since ClipDrawable levels run from 0
        // to 10000, 100 per percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42));
        ShadowLooper.idleMainLooper();
        assertEquals("42%", widget.getBatteryTextView().getText().toString());
        assertEquals(4200, ((ClipDrawable) widget.getBatteryClipView().getDrawable()).getLevel());
    }

    @Test
    public void pickedImageShowsInTheImageViewAndStaysForTheWidget() throws Exception {
        File png = new File(activity.getCacheDir(), "picked.png");
        // A 60 by 40 PNG is written with the JVM's ImageIO, so the widget decodes a real image
        // file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);

        widget.getPhotoView().performClick();
        Intent pickIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePickActivity.class.getName(), pickIntent.getComponent().getClassName());
        // The picker is built from the intent the widget sent, so it sees the same extras.
        ImagePickActivity picker = Robolectric.buildActivity(ImagePickActivity.class, pickIntent).setup().get();
        // The picker starts an ACTION_GET_CONTENT request for a result, whose reply is fed back
        // below.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());

        View photo = widget.getPhotoView();
        BitmapDrawable shown = (BitmapDrawable) widget.getPhotoView().getDrawable();
        // The shown bitmap matches the view's size rather than the 60 by 40 source.
        assertEquals(photo.getWidth(), shown.getBitmap().getWidth());
        assertEquals(photo.getHeight(), shown.getBitmap().getHeight());
        assertEquals(View.GONE, widget.findViewById(R.id.compose_photo_hint).getVisibility());

        // Bound again, the widget shows the saved image.
        ComposeWidgetView again = bind();
        assertTrue(again.getPhotoView().getDrawable() instanceof BitmapDrawable);
    }
}
