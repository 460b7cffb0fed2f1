/*
 * Tests ThemeTabActivity, a theme store with an installed page and an online page in one pager.
 * Configs come from a local stub server and run through ThemeConfigService on the test thread.
 * Downloads, applying and deleting go through the online page's confirm dialog and the installed
 * page's option dialog. Helpers find pages by view type, look up entries by package name, and poll
 * with waitFor for work that finishes off the main thread, such as downloads and setting the
 * wallpaper.
 */
package com.nu.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.nu.launcher.LauncherApplication;
import com.nu.launcher.R;
import com.nu.launcher.WallpaperManagerShadow;
import com.nu.launcher.ad.billing.PurchaseState;
import com.nu.launcher.settings.LauncherSettings;
import com.nu.launcher.theme.store.config.ThemeConfigService;
import com.nu.launcher.theme.store.model.ThemeEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import billing.PrimePrefs;
import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
	/**
	 * The package name is 24 characters long; download() drops the first 19
	 * ("com.nu.themes.pack.") to get the file name "ocean".
	 */
	private static final String OCEAN = "com.nu.themes.pack.ocean";
	private Application app;
	private LocalServer server;
	private ActivityController<ThemeTabActivity> controller;
	private ThemeTabActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		server = new LocalServer(new File("stubs/data")).start(0);
		// Each test starts with the theme config URL on the stub server.
		pointConfigAt(server.url() + "/theme/theme_config.txt");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void pointConfigAt(String url) {
		app.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).edit()
				.putString("theme_cfg_url", url)
				.putLong("last_req_service_cfg", System.currentTimeMillis()).commit();
	}

	private void start() {
		// setup() runs create, start and resume, so the activity has already started its config
		// service when runConfigService looks for it.
		controller = Robolectric.buildActivity(ThemeTabActivity.class).setup();
		activity = controller.get();
	}

	/** Runs the config service as the activity started it. */
	private void runConfigService() {
		// Only the next started service is taken, and it must be ThemeConfigService; handleIntent
		// runs it synchronously.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ThemeConfigService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildIntentService(ThemeConfigService.class, intent).create().handleIntent();
	}

	/**
	 * Returns the first pager child of the given view type; if none is found, the test fails.
	 */
	private <T extends TabView> T page(Class<T> type) {
		ViewGroup pager = activity.findViewById(R.id.theme_tab_view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return type.cast(pager.getChildAt(i));
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/**
	 * Returns -1 when no entry has the package; every element must be a ThemeEntry, or the cast
	 * throws.
	 */
	private static int indexOf(List<?> themes, String packageName) {
		for (int i = 0; i < themes.size(); i++) {
			if (packageName.equals(((ThemeEntry) themes.get(i)).packageName)) {
				return i;
			}
		}
		return -1;
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each time so that
		// results posted from background threads are delivered; the final assert fails if the
		// condition never held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Child 0 of the tab bar opens the online page.
	 */
	private void openOnlineTab() {
		((ViewGroup) activity.findViewById(R.id.theme_tab_bar)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void tapOnline(String packageName) {
		ThemeOnlineView online = page(ThemeOnlineView.class);
		int position = indexOf(online.themes, packageName);
		GridView grid = online.findViewById(R.id.theme_gridview);
		// The grid position is taken as the index in themes, so the adapter must list entries in
		// the same order.
		grid.performItemClick(null, position, position);
	}

	/** Taps the installed entry and chooses option 0 (apply) or 1 (delete). */
	private void chooseOption(String packageName, int option) {
		ThemeInstalledView installed = page(ThemeInstalledView.class);
		int position = indexOf(installed.themes, packageName);
		((GridView) installed.findViewById(R.id.theme_gridview)).performItemClick(null, position, position);
		// The option dialog holds its choices in a ListView, the first child of this container.
		FrameLayout container = ShadowDialog.getLatestDialog().findViewById(R.id.theme_item_list_container);
		((ListView) container.getChildAt(0)).performItemClick(null, option, option);
		ShadowLooper.idleMainLooper();
	}

	private File download(String packageName) throws InterruptedException {
		// Marking the user as purchased gets past the premium gate, so the tap opens the confirm
		// dialog.
		PurchaseState.setPurchased(app, true);
		tapOnline(packageName);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File file = new File(LauncherSettings.themeDirectory + packageName.substring(19));
		// Waits for both the file and its installed entry, since the list can update after the
		// file is written.
		waitFor(() -> file.exists() && indexOf(page(ThemeInstalledView.class).themes, packageName) >= 0);
		return file;
	}

	@Test
	public void fetchDownloadApplyAndRestartNotice() throws Exception {
		start();
		runConfigService();
		// The service run writes the file at getConfigPath(1) and sends the icon-change broadcast.
		assertTrue(new File(ThemeConfigService.getConfigPath(1)).exists());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.nu.launcher.ACTION_LO_THEME_ICON_CHANGE".equals(i.getAction())));

		ThemeInstalledView installed = page(ThemeInstalledView.class);
		// Two installed entries show before anything is downloaded, and the online page lists the
		// three themes from the stub config.
		assertEquals(2, installed.themes.size());
		openOnlineTab();
		assertEquals(3, page(ThemeOnlineView.class).themes.size());

		File file = download(OCEAN);
		// Downloaded themes are stored under the app's storage path.
		assertTrue(file.getParent().startsWith(LauncherApplication.storagePath));

		chooseOption(OCEAN, 0);
		// Option 0 saves the package as the current theme, marks its entry current and broadcasts
		// the apply action.
		assertEquals(OCEAN, LauncherSettings.getThemePackageName(app));
		assertTrue(installed.themes.get(indexOf(installed.themes, OCEAN)).isCurrent);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.nu.launcher.ACTION_APPLY_NEW_THEME".equals(i.getAction())));

		activity.onBackPressed();
		// Leaving after a theme change shows the restart notice.
		assertEquals(app.getString(R.string.theme_restart_launcher), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installedListsBuiltInsThemePackagesOnceAndMarksCurrent() {
		// Style 2 together with a package name makes that package the current theme at start.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("pref_theme_style", 2).putString("pref_theme_package_name", "com.other.theme").commit();
		// One package answering two theme intents, another answering one.
		addThemeActivity(new Intent("org.adw.launcher.THEMES"), "com.other.theme");
		addThemeActivity(new Intent("com.kk.launcher.themes"), "com.other.theme");
		addThemeActivity(new Intent("android.intent.action.MAIN").addCategory("com.anddoes.launcher.THEME"), "com.apex.theme");
		start();

		List<ThemeEntry> themes = page(ThemeInstalledView.class).themes;
		// Four material entries and native, then the two packages.
		assertEquals(7, themes.size());
		// com.other.theme answers two intents yet appears once, at index 5 after the five built-in
		// entries.
		assertEquals(5, indexOf(themes, "com.other.theme"));
		assertEquals(6, indexOf(themes, "com.apex.theme"));
		for (ThemeEntry theme : themes) {
			// Only the current package's entry carries isCurrent; the package name serves as the
			// assertion message.
			assertEquals(theme.packageName, "com.other.theme".equals(theme.packageName), theme.isCurrent);
		}
		// Back without a change leaves at once, without the restart notice.
		activity.onBackPressed();
		assertNull(ShadowToast.getLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void applyingThemesMovesTheCurrentMarkFromNativeAndPastSkippedDuplicates() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt("pref_theme_style", 2).putString("pref_theme_package_name", "native").commit();
		addThemeActivity(new Intent("org.adw.launcher.THEMES"), "com.other.theme");
		// The second query repeats com.other.theme before a new package.
		addThemeActivity(new Intent("com.kk.launcher.themes"), "com.other.theme");
		addThemeActivity(new Intent("com.kk.launcher.themes"), "com.third.theme");
		addThemeActivity(new Intent("android.intent.action.MAIN").addCategory("com.anddoes.launcher.THEME"), "com.apex.theme");
		start();
		List<ThemeEntry> themes = page(ThemeInstalledView.class).themes;
		// The built-in entries take indices 0 to 4 and com.other.theme takes 5; the repeated
		// com.other.theme is skipped, so com.third.theme lands at 6 and com.apex.theme at 7.
		assertEquals(6, indexOf(themes, "com.third.theme"));

		chooseOption("com.third.theme", 0);
		// A second of clock time lets the work posted by the apply finish before the next option
		// is chosen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		chooseOption("com.apex.theme", 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Moving the mark from native through third to apex leaves only apex marked, so each apply
		// clears the previous mark.
		for (ThemeEntry theme : themes) {
			assertEquals(theme.packageName, "com.apex.theme".equals(theme.packageName), theme.isCurrent);
		}
	}

	private void addThemeActivity(Intent intent, String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Theme";
		info.activityInfo.nonLocalizedLabel = packageName;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void configServiceKeepsFileWhenVersionIsSameOrServerFails() throws Exception {
		start();
		runConfigService();
		File config = new File(ThemeConfigService.getConfigPath(1));
		// A fixed old timestamp shows whether the file gets rewritten; clearing the broadcasts
		// leaves the final check with only what the two reruns send.
		config.setLastModified(1000);
		shadowOf(app).clearBroadcastIntents();

		// Same version again (the saved one is passed on): nothing is written or sent.
		ThemeConfigService.startConfigUpdate(activity);
		runConfigService();
		assertEquals(1000, config.lastModified());
		// A server without the config: the old file stays.
		pointConfigAt(server.url() + "/theme/missing.txt");
		ThemeConfigService.startConfigUpdate(activity);
		runConfigService();
		assertEquals(1000, config.lastModified());
		// Neither rerun sends any broadcast.
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void downloadNeedsPremiumAndFailedDownloadLeavesNoFile() throws Exception {
		start();
		runConfigService();
		openOnlineTab();
		tapOnline(OCEAN);
		// Without premium, the tap opens no dialog and starts PrimeActivityShow instead.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("com.nu.launcher.prime.PrimeActivityShow",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A subscription bought on the current page passes the gate too.
		PrimePrefs.setSubscribed(app, true);
		// Stopping the server makes the confirmed download fail.
		server.stop();
		tapOnline(OCEAN);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.theme_download_failed), ShadowToast.getTextOfLatestToast());
		String[] left = new File(LauncherSettings.themeDirectory).list();
		// The failed download leaves the theme directory empty or absent.
		assertTrue(left == null || left.length == 0);
		// Restarted so that tearDown has a running server to stop.
		server = new LocalServer(new File("stubs/data")).start(0);
	}

	@Test
	public void applyWithWallpaperSetsItAndDeleteListsThemeOnlineAgain() throws Exception {
		start();
		runConfigService();
		openOnlineTab();
		File file = download(OCEAN);
		// A 400 x 300 JPEG is written into the theme's folder to serve as its wallpaper before the
		// theme is applied.
		File wallpaper = new File(LauncherSettings.themeDirectory + "Ocean/wallpaper.jpg");
		wallpaper.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(wallpaper)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		chooseOption(OCEAN, 0);
		// The wallpaper is set in the background; a stored height in the crop activity's prefs
		// shows that the work has finished.
		waitFor(() -> app.getSharedPreferences("com.android.launcher3.WallpaperCropActivity", 0)
				.getInt("wallpaper.height", 0) > 0);
		// Scaled to cover the screen height.
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, WallpaperManagerShadow.wallpaper.getHeight());

		// Option 1 deletes the file and moves the theme from the installed list back to the online
		// one.
		chooseOption(OCEAN, 1);
		assertFalse(file.exists());
		assertEquals(-1, indexOf(page(ThemeInstalledView.class).themes, OCEAN));
		assertTrue(indexOf(page(ThemeOnlineView.class).themes, OCEAN) >= 0);
	}
}
