/*
 * Robolectric tests for the swipe-to-search screen. setUp registers three launcher apps with the
 * shadow package manager, then starts MainActivity and keeps its R.id.search layout. swipeDown
 * feeds a raw downward gesture into that layout. openSearch swipes, drains the main looper and
 * returns the search view it expects as the parent's last child. settle advances looper time so
 * delayed work finishes before the next assertion.
 */
package com.kk.midelor.swipesearch;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kk.midelor.swipesearch.view.DrawerSearchView;
import com.kk.midelor.swipesearch.view.SwipeSearchLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private SwipeSearchLayout swipeLayout;

    @Before
    public void setUp() {
        // Every fake app is registered under this MAIN/LAUNCHER intent, so a query for it lists
        // all three.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (String label : new String[]{"Camera", "Calculator", "Clock"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            // Gives the packages app.camera, app.calculator and app.clock, each with the same
            // activity name.
            info.activityInfo.packageName = "app." + label.toLowerCase();
            info.activityInfo.name = "app.Main";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            // nonLocalizedLabel supplies the label directly, with no string resource behind it.
            info.nonLocalizedLabel = label;
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(main, info);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        swipeLayout = activity.findViewById(R.id.search);
    }

    private void swipeDown() {
        long now = SystemClock.uptimeMillis();
        // One gesture shares a single downTime: down at (100,100), a move 300 px down and 5 px
        // right, then up at the same point.
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 105, 400, 0));
        swipeLayout.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 105, 400, 0));
    }

    private DrawerSearchView openSearch() {
        swipeDown();
        ShadowLooper.idleMainLooper();
        ViewGroup parent = (ViewGroup) swipeLayout.getParent();
        // If the last child is not a DrawerSearchView, the result is null and the caller's
        // assertNotNull fails.
        View last = parent.getChildAt(parent.getChildCount() - 1);
        return last instanceof DrawerSearchView ? (DrawerSearchView) last : null;
    }

    private void settle() {
        // idleFor moves the looper clock 2 s ahead and runs every message that falls due in that
        // time.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeOpensSearchTypingListsMatchesInFourColumnsBackCloses() throws Exception {
        DrawerSearchView searchView = openSearch();
        assertNotNull(searchView);
        settle();
        // Swiping is off while the search is shown: a second swipe adds no second view.
        ViewGroup parent = (ViewGroup) swipeLayout.getParent();
        int children = parent.getChildCount();
        swipeDown();
        assertEquals(children, parent.getChildCount());

        EditText input = searchView.findViewById(R.id.searchInput);
        // The leading spaces and capitals must be ignored: "  CA" matches Camera and Calculator
        // but not Clock, giving 2 items.
        input.setText("  CA");
        RecyclerView results = searchView.findViewById(R.id.resultsList);
        // The matches may arrive late. The loop polls at most 50 times 20 ms, about 1 s, and idles
        // the main looper each round so posted updates apply.
        for (int i = 0; i < 50 && results.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) results.getLayoutManager()).getSpanCount());
        // The RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // would otherwise return null.
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        assertEquals("Camera", ((TextView) results.getChildAt(0).findViewById(R.id.app)).getText().toString());
        assertEquals("Calculator", ((TextView) results.getChildAt(1)).getText().toString());

        searchView.findViewById(R.id.back).performClick();
        settle();
        assertNull(searchView.getParent());
        // Closing removes exactly the one view that opening added.
        assertEquals(children - 1, parent.getChildCount());
        // Once it is closed, the next swipe opens a new search view.
        assertNotNull(openSearch());
    }

    @Test
    public void backKeyClosesOnlyAnEmptyQuery() {
        DrawerSearchView searchView = openSearch();
        settle();
        EditText input = searchView.findViewById(R.id.searchInput);
        KeyEvent backUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        input.setText("cl");
        // While text is present, back is not consumed (false) and the search view stays attached
        // under the same parent.
        assertEquals(false, input.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp));
        settle();
        assertSame(swipeLayout.getParent(), searchView.getParent());

        input.setText("   ");
        // Text of only spaces counts as empty, so back is consumed and the view is removed.
        assertEquals(true, input.onKeyPreIme(KeyEvent.KEYCODE_BACK, backUp));
        settle();
        assertNull(searchView.getParent());
    }
}
