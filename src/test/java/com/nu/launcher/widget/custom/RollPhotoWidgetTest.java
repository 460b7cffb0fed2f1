/*
 * Tests RollPhotoLibWrapView, a photo-roll widget. A fake media provider under authority "media"
 * returns (path, date taken) rows, and setUp seeds two photos taken on today's month and day one
 * and two years back. setUp then binds widget 7 at 400 by 300 and polls until the background
 * refresh fills the list. The tests cover automatic scrolling that pauses while touched and
 * reverses at each end, and a tap that opens RollPhotoEditActivity but not again within a second.
 * They also cover a theme_change broadcast applying its type, and editor choices narrowing the
 * photos shown through PhotoPrefs. The last test checks loadPastYearsToday's date filter.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import rollphoto.RollPhotoPreview;

@RunWith(RobolectricTestRunner.class)
public class RollPhotoWidgetTest {
    /**
     * a.jpg is seeded as last year's photo and b.jpg as the one from two years back.
     */
    private static final List<String> PATHS = Arrays.asList("/photos/a.jpg", "/photos/b.jpg");
    private Activity activity;
    private RollPhotoLibWrapView widget;

    @Before
    public void setUp() throws InterruptedException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The media store holds this day's photos of two earlier years.
        Robolectric.setupContentProvider(Media.class, "media");
        // rows is static and shared by every test, so it is cleared first.
        Media.rows.clear();
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < PATHS.size(); i++) {
            // year - 1 - i gives last year for i = 0 and two years back for i = 1, each on today's
            // month and day.
            Media.rows.add(new Object[] {PATHS.get(i), date(today.get(Calendar.YEAR) - 1 - i, today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))});
        }
        // As the launcher binds it: construct, id, setup, saved type, saved colours.
        widget = new RollPhotoLibWrapView(activity);
        widget.setAppWidget(7);
        widget.initWidget();
        widget.applyType("");
        widget.applyColors(new ArrayList<>(Collections.singletonList(0)));
        // Fixed layout params give the list a real size, so it has room to scroll.
        activity.setContentView(widget, new ViewGroup.LayoutParams(400, 300));
        // The widget refreshes the list off the main thread and follows it.
        for (int i = 0; i < 200 && list().getChildCount() == 0; i++) {
            Thread.sleep(10);
            idle(Duration.ofMillis(10));
        }
    }

    private static void idle(Duration duration) {
        // idleFor moves the main looper's clock forward and runs every task due in that span, so
        // timed scrolling advances without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private RecyclerView list() {
        return widget.getRollPhotoViewPreview().getRollPhotoView().getRecyclerView();
    }

    private int offset() {
        return list().computeHorizontalScrollOffset();
    }

    private void touch(int action) {
        // Down and cancel events at (5, 5) with a down time and event time of now.
        widget.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
    }

    @Test
    public void showsPhotosAndScrollsBackAndForthPausingWhileTouched() {
        assertEquals(PATHS.size(), list().getAdapter().getItemCount());
        int start = offset();
        idle(Duration.ofSeconds(2));
        // Two seconds of looper time move the list forward.
        assertTrue(offset() > start);

        touch(MotionEvent.ACTION_DOWN);
        int held = offset();
        idle(Duration.ofSeconds(3));
        // While the finger is down the offset stays put for 3 seconds.
        assertEquals(held, offset());
        // CANCEL ends the touch, so scrolling resumes.
        touch(MotionEvent.ACTION_CANCEL);

        // Up to 300 steps of 100 ms, 30 seconds of looper time, until getToRight turns false at
        // the far end.
        for (int i = 0; i < 300 && widget.getToRight(); i++) {
            idle(Duration.ofMillis(100));
        }
        assertFalse(widget.getToRight());
        int end = offset();
        idle(Duration.ofSeconds(2));
        // After turning, the offset shrinks.
        assertTrue(offset() < end);
        for (int i = 0; i < 300 && !widget.getToRight(); i++) {
            idle(Duration.ofMillis(100));
        }
        // The list reaches offset 0 before getToRight turns true again.
        assertEquals(0, offset());
    }

    @Test
    public void tappedPhotoOpensTheEditorOncePerSecond() {
        // Clearing the last open time keeps the first tap from counting as too soon.
        widget.setLastOpenTime(0L);
        // The host's window is shown (the editor opens only then).
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView(), "getViewRootImpl"),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        idle(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, widget.getWindowVisibility());
        list().getChildAt(1).performClick();
        idle(Duration.ofMillis(10));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RollPhotoEditActivity.class.getName(), started.getComponent().getClassName());
        // The intent carries the widget id 7 and the tapped position 1.
        assertEquals(7, started.getIntExtra("widget_id", -1));
        assertEquals(1, started.getIntExtra("position", -1));

        list().getChildAt(0).performClick();
        idle(Duration.ofMillis(10));
        // Only 10 ms has passed since the last opening, so this tap starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void themeChangeAppliesTheTypeItCarries() {
        // The broadcast is limited to this package; its theme "1" becomes the widget type and
        // preview style 1.
        activity.sendBroadcast(new Intent("theme_change").setPackage(activity.getPackageName()).putExtra("theme", "1"));
        idle(Duration.ofMillis(50));
        assertEquals("1", widget.getWidgetType());
        assertEquals(1, widget.getRollPhotoViewPreview().getStyle());
        // A row's frame uses FRAME_COLORS at index 1, matching the style.
        assertEquals(RollPhotoPreview.Companion.getFRAME_COLORS()[1], ((ColorDrawable) list().getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void editorChoiceNarrowsTheWidgetsPhotos() {
        // The editor is opened directly for widget 7 at position 0.
        Intent intent = new Intent(activity, RollPhotoEditActivity.class).putExtra("widget_id", 7).putExtra("position", 0);
        RollPhotoEditActivity editor = Robolectric.buildActivity(RollPhotoEditActivity.class, intent).setup().get();
        RecyclerView grid = editor.findViewById(com.nu.launcher.R.id.roll_photo_grid);
        idle(Duration.ofMillis(50));
        // At first every photo of the day is selected.
        assertEquals(PATHS.size(), editor.getSelected().size());
        // Tapping the first grid item deselects a.jpg; done saves the choice and finishes, and the
        // widget then shows only b.jpg.
        grid.getChildAt(0).performClick();
        editor.findViewById(com.nu.launcher.R.id.roll_photo_edit_done).performClick();
        assertTrue(editor.isFinishing());
        idle(Duration.ofMillis(50));
        assertEquals(PATHS.subList(1, 2), widget.getRollPhotoViewPreview().getPhotos());
        // A choice none of whose photos are among this day's shows them all.
        assertEquals(PATHS, PhotoPrefs.INSTANCE.shownPhotos(PATHS, Collections.singletonList("/photos/old.jpg")));
    }

    /** A media store whose rows are (path, date taken), as the query asks for them. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the tests read the same list.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row must list its
            // values in that order. Selection and sort order are ignored and every row is
            // returned, so any filtering happens in the caller.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining overrides are required by ContentProvider and do nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static long date(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Noon on the given day; the seconds and milliseconds stay as they were, which does not
        // change the day.
        c.set(year, month, day, 12, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void pastYearsTodayKeepsThisMonthAndDayOfEarlierYears() {
        Media.rows.clear();
        Media.rows.add(new Object[] {"/p/2021.jpg", date(2021, Calendar.JUNE, 15)});
        Media.rows.add(new Object[] {"/p/this-year.jpg", date(2024, Calendar.JUNE, 15)});
        Media.rows.add(new Object[] {"/p/next-day.jpg", date(2019, Calendar.JUNE, 16)});
        Media.rows.add(new Object[] {"/p/2019.jpg", date(2019, Calendar.JUNE, 15)});
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(date(2024, Calendar.JUNE, 15));
        // With today at 15 June 2024: 2021-06-15 is kept, 2024-06-15 is dropped as this year,
        // 2019-06-16 is dropped for the wrong day, and 2019-06-15 is kept. The expected list
        // follows the row order.
        assertEquals(Arrays.asList("/p/2021.jpg", "/p/2019.jpg"), PhotoPrefs.INSTANCE.loadPastYearsToday(activity, today));
    }
}
