/*
 * Robolectric tests that drive the wallpaper store and its cropper against a local stub HTTP
 * server serving files from stubs/data. setUp points the store's preferences at the server's
 * config URL; tests then start WallpaperTabActivity, run the started WpaperConfigService by hand
 * and tap grid cells to see which activity gets launched. Cropper tests start
 * WallpaperCropperActivity with an entry or an image Uri and wait for the loading view to hide.
 * They then press buttons and check WallpaperManagerShadow, the saved files and broadcasts. Crop
 * window geometry is read through CropEdge's static coordinates, so each check sees the window of
 * whichever overlay was touched last.
 */
package com.nu.launcher.theme.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.nu.launcher.R;
import com.nu.launcher.WallpaperManagerShadow;
import com.nu.launcher.cropwindow.CropOverlayView;
import com.nu.launcher.cropwindow.edge.CropEdge;
import com.nu.launcher.theme.store.config.WallpaperConfig;
import com.nu.launcher.theme.store.config.WpaperConfigService;
import com.nu.launcher.theme.store.model.WallpaperEntry;
import com.nu.launcher.util.LauncherUtils;
import com.nu.launcher.util.WallpaperConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStoreTest {
	private Application app;
	private LocalServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The server's address is only known once it is running, so every URL below is built from
		// server.url().
		server = new LocalServer(new File("stubs/data")).start(0);
		// commit() writes synchronously, so both values are stored before any test starts the
		// store.
		app.getSharedPreferences("store_pref_file", Context.MODE_PRIVATE).edit()
				.putString("wallpaper_cfg_url", server.url() + "/wallpaper/wallpaper_config.txt")
				.putLong("last_req_service_cfg", System.currentTimeMillis()).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls for up to 250 rounds of a 20 ms real sleep plus 20 ms of main-looper time, about 5 s
	 * in all, so work on other threads can finish and its main-thread callbacks run. The final
	 * assert makes a timeout fail the test.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Advancing the main looper by 100 ms runs posted layout passes and adapter refreshes before
	 * the test reads views.
	 */
	private static void layout() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Always writes PNG bytes, whatever the extension, so "mine.jpg" below holds a PNG. Parent
	 * directories are created first because the wallpaper folders may not exist yet.
	 */
	private static File png(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Finds the pager page of the given class and returns its grid. The AssertionError fires if
	 * the pager has not created that page.
	 */
	private static GridView grid(WallpaperTabActivity activity, Class<? extends TabView> page) {
		ViewGroup pager = activity.findViewById(R.id.viewpage_category);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (page.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i).findViewById(R.id.gridview_theme);
			}
		}
		throw new AssertionError("no " + page.getSimpleName());
	}

	private static void tap(GridView grid, int position) {
		// Using getChildAt(position) assumes the grid is not scrolled, so visible child i is
		// adapter position i. The id passed is the position too.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private WallpaperTabActivity startStore() {
		// setup() runs create, start and resume before the first layout pass.
		WallpaperTabActivity activity = Robolectric.buildActivity(WallpaperTabActivity.class).setup().get();
		layout();
		return activity;
	}

	/** Runs the config service as the store started it. */
	private void runConfigService() {
		// Consumes one started-service intent, so this must follow something that started the
		// service, such as startStore or startWallpaperUpdate.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(WpaperConfigService.class.getName(), intent.getComponent().getClassName());
		// handleIntent runs on the test thread, so the config is fetched and saved before the grid
		// is checked.
		Robolectric.buildIntentService(WpaperConfigService.class, intent).create().handleIntent();
		layout();
	}

	@Test
	public void onlineTabListsFetchedWallpapersWithPreviewsAndOpensCropper() throws Exception {
		WallpaperTabActivity activity = startStore();
		GridView grid = grid(activity, WallpaperOnLineView.class);
		// The grid stays empty until the service has fetched the config.
		assertEquals(0, grid.getAdapter().getCount());
		runConfigService();
		assertEquals(3, grid.getAdapter().getCount());
		ImageView preview = grid.getChildAt(0).findViewById(R.id.image_item_theme_thumb);
		// Previews load asynchronously; the cell keeps a non-bitmap drawable until the download
		// lands.
		waitFor(() -> preview.getDrawable() instanceof BitmapDrawable);

		tap(grid, 0);
		Intent cropper = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperCropperActivity.class.getName(), cropper.getComponent().getClassName());
		WallpaperEntry entry = (WallpaperEntry) cropper.getSerializableExtra("wallpaper_data");
		assertEquals("Sea", entry.name);
		assertEquals("sea", entry.fileName);
		assertEquals(server.url() + "/wallpaper/image/sea.jpg", entry.url);

		// The same config version again leaves the saved config as it is.
		File config = new File(WallpaperConfigUtils.wallpaperConfigPath);
		// A timestamp far in the past marks the file; a rewrite by the service would move
		// lastModified to the current time.
		config.setLastModified(1000);
		WpaperConfigService.startWallpaperUpdate(activity);
		runConfigService();
		assertEquals(1000, config.lastModified());
	}

	@Test
	public void onlineEntryWhosePreviewHasNoExtensionIsListed() throws Exception {
		// The config is written before the store starts and the service is never run, so the one
		// entry comes from this file alone.
		try (FileOutputStream out = new FileOutputStream(WallpaperConfigUtils.wallpaperConfigPath)) {
			out.write(("{\"config_version\":2,\"wallpapers\":[{\"wallpaper_name\":\"Plain\",\"wallpaper_preview_url\":\""
					+ server.url() + "/wallpaper/preview/plain\"}]}").getBytes());
		}
		GridView grid = grid(startStore(), WallpaperOnLineView.class);
		assertEquals(1, grid.getAdapter().getCount());
		// The file name comes from the preview URL's last segment even though it has no extension.
		assertEquals("plain", ((WallpaperEntry) grid.getAdapter().getItem(0)).fileName);
	}

	@Test
	public void localTabPicksOpensAndDeletesSavedWallpapers() throws Exception {
		// The thumbnail sits in the thumb subfolder under the same base name, and the local tab
		// pairs the two that way.
		File image = png(new File(WallpaperConfigUtils.wallpaperDir, "mine.jpg"), 40, 30);
		File thumb = png(new File(WallpaperConfigUtils.wallpaperDir, "thumb/mine.png"), 40, 30);
		WallpaperTabActivity activity = startStore();
		((ViewGroup) activity.findViewById(R.id.tabbar_category)).getChildAt(1).performClick();
		// The click on the second tab only posts the page switch, so the looper must run before
		// the grid is read.
		layout();
		GridView grid = grid(activity, WallpaperLocalView.class);
		// Two cells: the picker cell at position 0 plus the one saved wallpaper.
		assertEquals(2, grid.getAdapter().getCount());
		// An item cell handed back for position 0 gives way to the picker cell.
		assertNull(grid.getAdapter().getView(0, grid.getChildAt(1), grid).findViewById(R.id.image_item_theme_thumb));

		tap(grid, 0);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		assertEquals("image/*", picker.getType());
		// A saved item opens its thumbnail file, not the full image, as the started activity's
		// data.
		tap(grid, 1);
		assertEquals(Uri.fromFile(thumb), shadowOf(activity).getNextStartedActivity().getData());

		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		// The delete only happens once the dialog's positive button is pressed. After it, only the
		// picker cell remains, so the count drops from 2 to 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(image.exists());
		assertFalse(thumb.exists());
		assertEquals(1, grid.getAdapter().getCount());

		// The cropper applied a wallpaper: the store closes.
		activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("order", "finish"));
		assertTrue(activity.isFinishing());
	}

	private WallpaperCropperActivity startCropper(Intent intent) throws InterruptedException {
		// Setting the class here lets callers pass bare intents carrying only extras or data.
		intent.setClass(app, WallpaperCropperActivity.class);
		WallpaperCropperActivity activity = Robolectric.buildActivity(WallpaperCropperActivity.class, intent).setup().get();
		// Waiting on the loading view covers both outcomes of the image load, a shown picture or a
		// failure toast.
		waitFor(() -> activity.findViewById(R.id.loading).getVisibility() != View.VISIBLE);
		layout();
		return activity;
	}

	private static float windowRatio() {
		// Width over height of the current crop window, e.g. 400 by 200 gives 2.
		return CropEdge.getWidth() / CropEdge.getHeight();
	}

	/** The server's sea wallpaper with the preview of the given name. */
	private WallpaperEntry sea(String preview) {
		// Only the preview path varies, so "missing.png" gives a preview URL the server cannot
		// answer while the image URL stays valid.
		WallpaperEntry entry = new WallpaperEntry();
		entry.url = server.url() + "/wallpaper/image/sea.jpg";
		entry.previewUrl = server.url() + "/wallpaper/preview/" + preview;
		entry.fileName = "sea";
		return entry;
	}

	@Test
	public void applyOnlineEntryOnOneScreenSetsScaledWallpaperAndSavesFiles() throws Exception {
		WallpaperCropperActivity activity = startCropper(new Intent().putExtra("wallpaper_data", sea("sea.png")));
		float screenRatio = (float) WallpaperConfig.screenWidth / WallpaperConfig.screenHeight;
		// The starting window has twice the screen's ratio; for a 1080 by 1920 screen that is
		// 0.5625 doubled to 1.125. The 1:1 button brings it back to 0.5625.
		assertEquals(2 * screenRatio, windowRatio(), 0.01f);

		activity.findViewById(R.id.stretch_to_ratio_1_1).performClick();
		assertEquals(screenRatio, windowRatio(), 0.01f);
		activity.findViewById(R.id.apply_changes).performClick();
		waitFor(activity::isFinishing);

		Bitmap wallpaper = WallpaperManagerShadow.wallpaper;
		// The applied bitmap is scaled to the screen height with the window's ratio, and the
		// desired width is one screen.
		assertEquals(WallpaperConfig.screenHeight, wallpaper.getHeight());
		assertEquals(screenRatio, (float) wallpaper.getWidth() / wallpaper.getHeight(), 0.01f);
		assertEquals(WallpaperConfig.screenWidth, WallpaperManagerShadow.desiredSize.x);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("finish", shadowOf(activity).getResultIntent().getStringExtra("order"));
		assertTrue(new File(WallpaperConfigUtils.baseDir, "sea.jpg").exists());
		assertTrue(new File(WallpaperConfigUtils.baseDir, "thumb/sea.png").exists());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> LauncherUtils.ACTION_WALLPAPER_CHANGE.equals(i.getAction())));
	}

	@Test
	public void applyWhosePreviewDownloadFailsShowsFailureAndStays() throws Exception {
		// A failed preview download leaves the cropper open with the loading view INVISIBLE and a
		// failure toast shown.
		WallpaperCropperActivity activity = startCropper(new Intent().putExtra("wallpaper_data", sea("missing.png")));
		activity.findViewById(R.id.apply_changes).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.set_background_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loading).getVisibility());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void imageUriResetsAndAppliesCachingCopyAndThumbnail() throws Exception {
		// Narrower than the screen: the cropper fits it to its height, and the picture and the
		// crop window both take that fitted size.
		File picture = png(new File(app.getCacheDir(), "pic.png"), 300, 900);
		WallpaperCropperActivity activity = startCropper(new Intent().setData(Uri.fromFile(picture)));
		ImageView image = activity.findViewById(R.id.ImageView_image);
		// The decoded bitmap keeps its 300 px width; only the views are sized to fit.
		assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The starting left edge is kept to check that restore brings the window back to it.
		float left = CropEdge.LEFT.getCoordinate();
		CropOverlayView overlay = activity.findViewById(R.id.CropOverlayView);
		View cropper = activity.findViewById(R.id.cropImageView);
		for (View child : new View[]{image, overlay}) {
			assertEquals(cropper.getWidth(), child.getWidth());
			assertEquals(cropper.getHeight(), child.getHeight());
		}
		// Dragging the top-left corner 50 px inwards moves the left edge right.
		drag(overlay, left, CropEdge.TOP.getCoordinate(), left + 50, CropEdge.TOP.getCoordinate() + 50);
		assertTrue(CropEdge.LEFT.getCoordinate() > left);

		activity.findViewById(R.id.restore).performClick();
		layout();
		assertEquals(left, CropEdge.LEFT.getCoordinate(), 0.5f);
		// Top is read after restore, so the crop-origin check below uses the restored window.
		float top = CropEdge.TOP.getCoordinate();
		activity.findViewById(R.id.apply_changes).performClick();
		waitFor(activity::isFinishing);
		assertEquals(WallpaperConfig.screenHeight, WallpaperManagerShadow.wallpaper.getHeight());
		// The wallpaper is cut from the part of the picture under the window.
		Bitmap cropped = shadowOf(WallpaperManagerShadow.wallpaper).getCreatedFromBitmap();
		// View coordinates map back to picture pixels by the picture-to-view ratio, e.g. left 30
		// in a 600 px wide view gives 30 * 300 / 600 = 15 px, within 1 px.
		assertEquals(left * 300 / cropper.getWidth(), shadowOf(cropped).getCreatedFromX(), 1);
		assertEquals(top * 900 / cropper.getHeight(), shadowOf(cropped).getCreatedFromY(), 1);
		assertTrue(new File(WallpaperConfigUtils.baseDir, "pic.png").exists());
		assertTrue(new File(WallpaperConfigUtils.baseDir, "thumb/pic.png").exists());
	}

	@Test
	public void unreadableImageShowsFormatToastAndCloseLeaves() throws Exception {
		File bad = new File(app.getCacheDir(), "bad.jpg");
		try (FileOutputStream out = new FileOutputStream(bad)) {
			out.write("not an image".getBytes());
		}
		// With invalid data disallowed, Robolectric's BitmapFactory fails on these bytes instead
		// of producing a blank bitmap, so the unknown-format path runs.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		WallpaperCropperActivity activity = startCropper(new Intent().setData(Uri.fromFile(bad)));
		assertEquals(app.getString(R.string.unknown_image_format), ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		// One DOWN, a single MOVE straight to the target and an UP, 10 ms apart, all in the view's
		// own coordinates.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void cropWindowKeepsRatioAndStaysOnImage() {
		CropOverlayView overlay = new CropOverlayView(app);
		overlay.setInitialAttributeValues(0, true, 2, 1);
		// In a 400 by 400 image the largest 2:1 window is 400 by 200. Centred, its top is (400 -
		// 200) / 2 = 100.
		overlay.setBitmapRect(new Rect(0, 0, 400, 400));
		// The largest 2:1 window, centred.
		assertEquals(100, CropEdge.TOP.getCoordinate(), 0.01f);
		assertEquals(400, CropEdge.getWidth(), 0.01f);

		// A corner pulled in: the window shrinks at 2:1 towards the opposite corner.
		drag(overlay, 400, 300, 200, 280);
		assertEquals(2, windowRatio(), 0.01f);
		assertEquals(0, CropEdge.LEFT.getCoordinate(), 0.01f);
		assertEquals(100, CropEdge.TOP.getCoordinate(), 0.01f);
		// Pulled far out: it grows only as far as the image allows.
		drag(overlay, CropEdge.RIGHT.getCoordinate(), CropEdge.BOTTOM.getCoordinate(), 900, 900);
		assertEquals(400, CropEdge.getWidth(), 0.01f);
		assertEquals(200, CropEdge.getHeight(), 0.01f);
		// Moved by its inside past the image's edge: it stops at the edge.
		drag(overlay, 200, 200, 200, -500);
		assertEquals(0, CropEdge.TOP.getCoordinate(), 0.01f);
		assertEquals(200, CropEdge.getHeight(), 0.01f);

		// A new ratio starts a new window; without a fixed ratio an edge moves alone.
		overlay.setAspectRatioX(1);
		// At 1:1 the largest window in the 400 by 400 image is the whole image.
		assertEquals(400, CropEdge.getHeight(), 0.01f);
		overlay.setFixedAspectRatio(false);
		float height = CropEdge.getHeight();
		// The right edge is grabbed at mid-height and dragged to x = 250. Only that edge moves, so
		// the height is unchanged.
		drag(overlay, CropEdge.RIGHT.getCoordinate(), 200, 250, 200);
		assertEquals(250, CropEdge.RIGHT.getCoordinate(), 0.01f);
		assertEquals(height, CropEdge.getHeight(), 0.01f);
	}
}
