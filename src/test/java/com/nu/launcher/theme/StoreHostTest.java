/*
 * Tests MyStoreTabHostActivity, a store host whose radio tabs drive a ViewPager2 of theme and
 * wallpaper pages. A local server serves stub configs, the prefs point the config URLs at it, and
 * runConfigServices runs the config IntentServices the host started so that the pages can list
 * entries. The tests cover opening a named tab, the bounce and page switch when a tab is checked,
 * and the isInStore flag across the lifecycle. They also cover the static FeatureFlags that drop
 * tabs, and choosing wallpapers, whose result lands in WallpaperManagerShadow.
 */
package com.nu.launcher.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.nu.launcher.FeatureFlags;
import com.nu.launcher.R;
import com.nu.launcher.WallpaperManagerShadow;
import com.nu.launcher.theme.store.ThemeOnlineFragment;
import com.nu.launcher.theme.store.config.ThemeConfigService;
import com.nu.launcher.theme.store.config.WpaperConfigService;
import com.test3dwallpaper.store.wallpaper3dStoreMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import stubserver.LocalServer;
import wallpaper.GeometryFragment;

@RunWith(RobolectricTestRunner.class)
public class StoreHostTest {
	private Application app;
	private LocalServer server;
	private MyStoreTabHostActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Serves the files under stubs/data; server.url() gives the base that the theme and
		// wallpaper config URLs are built on.
		server = new LocalServer(new File("stubs/data")).start(0);
		app.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).edit()
				.putString("theme_cfg_url", server.url() + "/theme/theme_config.txt")
				.putString("wallpaper_cfg_url", server.url() + "/wallpaper/wallpaper_config.txt")
				.putLong("last_req_service_cfg", System.currentTimeMillis()).commit();
		// The shadow's wallpaper field is static and keeps the previous test's bitmap; clearing it
		// lets the parallax test wait for a new one.
		WallpaperManagerShadow.wallpaper = null;
	}

	@After
	public void tearDown() {
		server.stop();
		// FeatureFlags are static fields, so a test that changes them must put back the values
		// under which the other tests expect all four tabs.
		FeatureFlags.DISABLE_WALLPAPER_TABS = false;
		FeatureFlags.ENABLE_3D_WALLPAPER = true;
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ActivityController<MyStoreTabHostActivity> start(Intent intent) {
		ActivityController<MyStoreTabHostActivity> controller = Robolectric.buildActivity(MyStoreTabHostActivity.class, intent).setup();
		activity = controller.get();
		// 100 ms of clock time lets the pager attach its first fragments before a test looks them
		// up.
		idle(100);
		return controller;
	}

	private RadioGroup tabs() {
		return activity.findViewById(R.id.tabGroup);
	}

	private Fragment page(int position) {
		// ViewPager2's fragment adapter tags each page fragment "f" plus its item id, here the
		// position; null means that page has not been created.
		return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
	}

	private GridView grid(int position, int id) {
		// requireView throws if the page has no view yet, which fails the test at the lookup.
		return page(position).requireView().findViewById(id);
	}

	/** Runs the config services the host started. */
	private void runConfigServices() {
		// Drains every started service, running any that is not ThemeConfigService as
		// WpaperConfigService; handleIntent runs each on the test thread.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			Class<? extends IntentService> type = intent.getComponent().getClassName().equals(ThemeConfigService.class.getName())
					? ThemeConfigService.class : WpaperConfigService.class;
			Robolectric.buildIntentService(type, intent).create().handleIntent();
		}
		idle(100);
	}

	@Test
	public void launchTabOpensNamedPageAndCheckedTabShowsItsPageWhileInStore() {
		// The main thread's Choreographer outlives a test and keeps the latest frame time an earlier
		// test reached; frames before it are dropped, so the clock first moves past any such time.
		idle(3_600_000);
		MyStoreTabHostActivity.TabLauncher.launchTab(app, "geometry_wallpaper", false);
		ActivityController<MyStoreTabHostActivity> controller = start(shadowOf(app).getNextStartedActivity());
		assertEquals(4, tabs().getChildCount());
		// The "geometry_wallpaper" name selects the F1 tab and page 3.
		assertEquals(R.id.F1, tabs().getCheckedRadioButtonId());
		assertTrue(page(3) instanceof GeometryFragment && page(3).isResumed());
		assertTrue(wallpaper3dStoreMain.isInStore);

		// Frames come only as the clock moves, so the bounce can be seen midway.
		ShadowChoreographer.setPaused(true);
		tabs().check(R.id.V4);
		// Twelve 20 ms steps (240 ms) land midway, where V4 is scaled below 0.9; thirty more (600
		// ms) bring it back to exactly 1.
		for (int i = 0; i < 12; i++) {
			idle(20);
		}
		assertTrue(tabs().findViewById(R.id.V4).getScaleX() < 0.9f);
		for (int i = 0; i < 30; i++) {
			idle(20);
		}
		assertEquals(1f, tabs().findViewById(R.id.V4).getScaleX(), 0f);
		// Checking V4 also moves the pager to page 0, the online themes.
		assertEquals(0, ((ViewPager2) activity.findViewById(R.id.pager)).getCurrentItem());
		assertTrue(page(0) instanceof ThemeOnlineFragment && page(0).isResumed());

		// isInStore follows the lifecycle: false on pause and destroy, true again on resume.
		controller.pause();
		assertFalse(wallpaper3dStoreMain.isInStore);
		controller.resume();
		assertTrue(wallpaper3dStoreMain.isInStore);
		controller.pause().stop().destroy();
		assertFalse(wallpaper3dStoreMain.isInStore);
	}

	@Test
	public void flagsLeaveOnlyTheBaseTabs() {
		FeatureFlags.DISABLE_WALLPAPER_TABS = true;
		FeatureFlags.ENABLE_3D_WALLPAPER = false;
		start(new Intent(app, MyStoreTabHostActivity.class));
		// With both flags set, only two tabs and two pages remain, and V4 is the tab checked at
		// start.
		assertEquals(2, tabs().getChildCount());
		assertEquals(2, ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter().getItemCount());
		assertEquals(R.id.V4, tabs().getCheckedRadioButtonId());
	}

	@Test
	public void pagesListFetchedConfigsAndSetChosenWallpaper() throws Exception {
		// The tab extra opens on the parallax page, index 2.
		start(new Intent(app, MyStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "parallax_wallpaper"));
		runConfigServices();
		GridView parallax = grid(2, R.id.gridview_theme);
		assertEquals(2, parallax.getAdapter().getCount());
		// The parallax wallpaper is set off the main thread, so the test polls the static bitmap
		// every 20 ms for up to 250 tries, about 5 s.
		parallax.performItemClick(parallax.getChildAt(0), 0, 0);
		for (int i = 0; i < 250 && WallpaperManagerShadow.wallpaper == null; i++) {
			Thread.sleep(20);
		}
		assertEquals(640, WallpaperManagerShadow.wallpaper.getWidth());
		// The suggested width is twice the screen width, while the bitmap itself is 640 px wide.
		assertEquals(2 * activity.getResources().getDisplayMetrics().widthPixels, WallpaperManagerShadow.desiredSize.x);

		tabs().check(R.id.F1);
		idle(1000);
		GridView geometry = grid(3, R.id.gridview_theme);
		assertEquals(3, geometry.getAdapter().getCount());
		// A geometry item sets a screen-sized bitmap before performItemClick returns, so it is
		// read without polling.
		geometry.performItemClick(geometry.getChildAt(1), 1, 1);
		Bitmap peak = WallpaperManagerShadow.wallpaper;
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, peak.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, peak.getHeight());

		tabs().check(R.id.L5);
		idle(1000);
		assertEquals(3, grid(1, R.id.gridview_theme).getAdapter().getCount());
		tabs().check(R.id.V4);
		idle(1000);
		// The V4 page's grid uses theme_gridview, while the other pages use gridview_theme.
		assertEquals(3, grid(0, R.id.theme_gridview).getAdapter().getCount());
	}
}
