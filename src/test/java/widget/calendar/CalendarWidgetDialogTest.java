/*
 * Robolectric tests for the calendar widget's style dialog. Each test opens the dialog through
 * WidgetDialogLauncher for widget 7 and waits for the style list to fill. It then taps a style and
 * checks three things: the refresh broadcast collected by a receiver registered in setUp, the
 * downloaded files in the cache, and whether the dialog fragment is gone. A LocalServer serving
 * stubs/data on a free port answers the network requests, and its address is written into the
 * Request preferences before any dialog opens.
 */
package widget.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lib.request.PrefUtils;
import com.lib.request.Request;
import com.lib.widgetbox.clockcalenderwidget.data.ClockCalendarBean;
import com.nu.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetDialogTest {
	private AppCompatActivity activity;
	private LocalServer server;
	private final List<Intent> refreshes = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which url() then reports.
		server = new LocalServer(new File("stubs/data")).start(0);
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		activity.setContentView(new FrameLayout(activity));
		// commit() writes the setting synchronously, so it is in place before the first dialog is
		// shown.
		activity.getSharedPreferences(Request.PREFS, Context.MODE_PRIVATE).edit()
				.putString(Request.SERVER_URL, server.url() + "/request/").commit();
		// Every intent with the refresh action is kept in arrival order, so refreshes.get(0) is
		// the first one sent.
		ContextCompat.registerReceiver(activity, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				refreshes.add(intent);
			}
		}, new IntentFilter("clock_calendar_refresh_action"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls for at most 250 rounds, about 5 s of real sleep and 12.5 s of looper time, so that
	 * background work can finish and main-thread callbacks can run. If the condition still fails,
	 * the final assertion fails the test.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	private CalendarWidgetDialog dialog() {
		// Returns null once the dialog has been dismissed, which the tests assert after a
		// successful tap.
		return (CalendarWidgetDialog) activity.getSupportFragmentManager().findFragmentByTag("widget_dialog");
	}

	/** Opens the dialog for widget 7 as its widget does and waits for n styles. */
	private RecyclerView show(String widgetType, int targetSpan, int n) throws InterruptedException {
		WidgetDialogLauncher.INSTANCE.showDialog(widgetType, 7, activity, new FrameLayout(activity), targetSpan);
		// Idling runs the pending fragment transaction, so dialog() finds the fragment on the next
		// line.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView list = dialog().binding.getRecyclerView();
		waitFor(() -> list.getChildCount() == n);
		return list;
	}

	/**
	 * Only positions that have been laid out have a view holder; a position that was never laid
	 * out would throw a NullPointerException here.
	 */
	private static View item(RecyclerView list, int i, int id) {
		return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
	}

	/**
	 * Checks that the first broadcast targets widget 7 and that its widget_type extra matches the
	 * type in the JSON bean.
	 */
	private ClockCalendarBean refreshed() {
		Intent intent = refreshes.get(0);
		assertEquals(7, intent.getIntExtra("widget_id", 0));
		ClockCalendarBean bean = new Gson().fromJson(intent.getStringExtra("widget_bean"), ClockCalendarBean.class);
		assertEquals(bean.getType(), intent.getStringExtra("widget_type"));
		return bean;
	}

	@Test
	public void tapDownloadsStyleThenSendsItToTheWidgetAndCloses() throws Exception {
		// calendar_1 and calendar_2; calendar_3 is 4 wide, calendar_4 too new, nice ones for nice widgets.
		RecyclerView list = show("calendar_1", 2, 2);
		assertEquals(View.VISIBLE, item(list, 0, R.id.selected_mark).getVisibility());
		assertEquals(View.GONE, item(list, 1, R.id.selected_mark).getVisibility());

		item(list, 1, R.id.iv).performClick();
		waitFor(() -> refreshes.size() == 1);
		assertEquals("calendar_2", refreshed().getType());
		assertTrue(new File(PrefUtils.getCacheFile(activity, "widget_cfg_res"), "calendar_2/bg.png").exists());
		assertNull(dialog());
	}

	@Test
	public void failedDownloadHidesTheLoadingViewAndSendsNothing() throws Exception {
		RecyclerView list = show("calendar_1", 2, 2);
		// With the server stopped, the download started by the tap fails.
		server.stop();
		item(list, 1, R.id.iv).performClick();
		waitFor(() -> dialog().binding.getLoading().getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(refreshes.isEmpty());
	}

	@Test
	public void niceWidgetsListNiceStylesOthersTheirSpanAndPresentStyleIsSentAtOnce() throws Exception {
		RecyclerView list = show("nice_calendar_2", 4, 2);
		assertEquals(View.VISIBLE, item(list, 1, R.id.selected_mark).getVisibility());
		dialog().dismissNow();
		// Two wide, each nice style takes a full row of the two-column grid.
		list = show("nice_calendar_2", 2, 2);
		// At a target span of 2, position 0 spans both grid columns.
		assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup().getSpanSize(0));
		dialog().dismissNow();

		list = show("calendar_1", 4, 1);
		item(list, 0, R.id.iv).performClick();
		// Idling alone delivers the broadcast here, with no polling wait.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("calendar_3", refreshed().getType());
		assertEquals(4, refreshed().getSpan_x());
		assertNull(dialog());
	}
}
