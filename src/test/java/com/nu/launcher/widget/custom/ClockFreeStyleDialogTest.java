/*
 * Robolectric tests drive the free-style clock's style picker against a local stub server that
 * serves files from stubs/data. setUp starts the server, points the stored request URL at it and
 * binds a ClockFreeStyleView with widget id 5 into an activity. showDialog opens the picker
 * through ClockFreeStyleHelper and polls until the list holds the expected rows. The tests then
 * tap a row, wait for the clock's style name to change, and check the style saved for widget 5 and
 * the files on disk. The last test stops the server to show that the list still appears and that a
 * failed download leaves the clock, the saved style and the disk unchanged.
 */
package com.nu.launcher.widget.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.request.PrefUtils;
import com.lib.request.Request;
import com.nu.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;
import theme.WidgetThemeManager;

@RunWith(RobolectricTestRunner.class)
public class ClockFreeStyleDialogTest {
	private AppCompatActivity activity;
	private LocalServer server;
	private ClockFreeStyleView clock;

	@Before
	public void setUp() throws Exception {
		// The server is started with 0 and its address is read back through url(), so the
		// preference below follows whatever address it got.
		server = new LocalServer(new File("stubs/data")).start(0);
		activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
		// The URL is stored with commit, which writes synchronously, before the clock is built, so
		// every request made by the clock and the dialog goes to the stub server.
		activity.getSharedPreferences(Request.PREFS, Context.MODE_PRIVATE).edit()
				.putString(Request.SERVER_URL, server.url() + "/request/").commit();
		FrameLayout parent = new FrameLayout(activity);
		activity.setContentView(parent);
		clock = new ClockFreeStyleView(activity);
		parent.addView(clock);
		clock.setAppWidget(5);
		clock.initWidget();
	}

	@After
	public void tearDown() {
		// The third test stops the server itself and clears this field, so teardown must not stop
		// it a second time.
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about 5 seconds in all. After each sleep it runs
	 * pending main-looper tasks, so results posted from background work reach the views. The final
	 * assertTrue fails the test if the condition never held.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the dialog and waits for n styles. */
	private RecyclerView showDialog(int n) throws InterruptedException {
		// The cast holds because setUp added the clock to a FrameLayout.
		ClockFreeStyleHelper.INSTANCE.showDialog(clock, activity, (FrameLayout) clock.getParent());
		// Idling lets the fragment transaction commit, so the tag lookup below finds the dialog
		// with its view created.
		ShadowLooper.idleMainLooper();
		ClockFreeStyleDialog dialog = (ClockFreeStyleDialog) activity.getSupportFragmentManager().findFragmentByTag("widget_dialog");
		RecyclerView list = dialog.requireView().findViewById(R.id.I3);
		// Rows arrive asynchronously, so the list is polled until exactly n children are laid out.
		waitFor(() -> list.getChildCount() == n);
		return list;
	}

	private static View item(RecyclerView list, int i, int id) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
		// wait for the rows first.
		return list.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
	}

	private static File writeStyle(File dir, String json) throws Exception {
		dir.mkdirs();
		// Creates the style folder if needed, then writes its layer_cfg.json.
		return Files.write(new File(dir, "layer_cfg.json").toPath(), json.getBytes()).toFile();
	}

	@Test
	public void tapDownloadsStyleSavesItForTheWidgetAndShowsIt() throws Exception {
		// classic and neon; "future" needs a newer app (version 4). An empty folder counts as missing.
		PrefUtils.getDefaultResourceDir(activity, "classic").mkdirs();
		RecyclerView list = showDialog(2);
		// The clock has no style yet, so the first row carries no selected mark.
		assertEquals(View.GONE, item(list, 0, R.id.selected_mark).getVisibility());

		item(list, 0, R.id.iv).performClick();
		// The empty classic folder forces a download; the wait ends only once the downloaded style
		// is applied.
		waitFor(() -> "classic".equals(clock.getStyleName()));
		assertEquals("classic", WidgetThemeManager.getStyle(activity, 5));
		assertTrue(new File(PrefUtils.getDefaultResourceDir(activity, "classic"), "dial.png").exists());
		assertEquals(3, clock.getStyleBean().getLayer().length);
	}

	@Test
	public void presentStyleAppliesAtOnceOutdatedOneIsFetchedAgainAndCurrentIsMarked() throws Exception {
		// The local classic is version 1 with a single text layer, stored under the cmn-freestyle
		// resource folder.
		writeStyle(PrefUtils.getResourceDir(activity, "cmn-freestyle", "classic"),
				"{\"version\":1,\"layer\":[{\"type\":\"text\",\"views\":[{\"text\":\"HH\"}]}]}");
		// The server's neon is version 2.
		writeStyle(PrefUtils.getDefaultResourceDir(activity, "neon"), "{\"version\":1,\"layer\":[]}");
		// Applying neon before the dialog opens makes the second row the marked one.
		clock.applyStyle("neon");
		RecyclerView list = showDialog(2);
		assertEquals(View.GONE, item(list, 0, R.id.selected_mark).getVisibility());
		assertEquals(View.VISIBLE, item(list, 1, R.id.selected_mark).getVisibility());

		item(list, 0, R.id.iv).performClick();
		waitFor(() -> "classic".equals(clock.getStyleName()));
		// One layer matches the local file, which shows that the present classic was applied
		// without being replaced by a download.
		assertEquals(1, clock.getStyleBean().getLayer().length);

		item(list, 1, R.id.iv).performClick();
		// The name alone would already match, because neon was applied before, so the wait also
		// requires version 2 from the server's newer copy.
		waitFor(() -> "neon".equals(clock.getStyleName()) && clock.getStyleBean().getVersion() == 2);
		assertEquals(2, clock.getStyleBean().getLayer().length);
		assertEquals("neon", WidgetThemeManager.getStyle(activity, 5));
	}

	@Test
	public void cachedListShowsWithServerDownAndFailedDownloadChangesNothing() throws Exception {
		// The first opening loads both styles while the server is still up.
		showDialog(2);
		((ClockFreeStyleDialog) activity.getSupportFragmentManager().findFragmentByTag("widget_dialog")).dismissNow();
		// Nulling the field makes tearDown skip the stop.
		server.stop();
		server = null;

		RecyclerView list = showDialog(2);
		item(list, 0, R.id.iv).performClick();
		// Success here means that nothing changes, so there is no condition to poll for; the test
		// sleeps a fixed time and then runs the posted tasks.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		// An empty style name means that no style was applied.
		assertEquals("", clock.getStyleName());
		assertEquals("", WidgetThemeManager.getStyle(activity, 5));
		assertFalse(PrefUtils.getDefaultResourceDir(activity, "classic").exists());
	}
}
