/*
 * Robolectric tests for small helpers. They cover FileUtils unzip, copy, write and delete, and the
 * coroutine thread helpers. They also check the hinge check in FoldingFeatureHelper, a
 * RenderScript blur that fails, and CustomView's disabled background. The rest cover
 * ApplicationSuggestion parcelling and WallpaperColorInfo text. The zip helper writes a temporary
 * archive in which each entry's content is its own name, so an extracted file's text tells which
 * entry it came from.
 */
package com.midelor.util;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;

import com.gc.materialdesign.views.CustomView;
import com.midelor.blur.strategy.RenderScriptBlurrer;
import com.midelor.util.wallpaper.WallpaperColorInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cyanogenmod.app.suggest.ApplicationSuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallHelpersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each entry's bytes are its name in UTF-8, so "dir/a.txt" extracts to a file containing
     * "dir/a.txt".
     */
    private File zip(String... names) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipExtractsThenDeletesArchiveButStopsAtAnEntryOutsideTheFolder() throws Exception {
        File target = new File(tmp.getRoot(), "out");
        File good = zip("dir/a.txt", "b.txt");
        // The target folder does not exist beforehand; the assertion shows unzip creates it along
        // with the dir subfolder.
        FileUtils.INSTANCE.unzip(good, target.getPath());
        assertEquals("dir/a.txt", FileUtils.INSTANCE.readFile(new File(target, "dir/a.txt")));
        assertFalse(good.exists());

        // The entry "../escaped.txt" resolves outside the target. The assertions expect c.txt
        // extracted, nothing written outside, d.txt never reached, and the archive left in place
        // instead of deleted.
        File evil = zip("c.txt", "../escaped.txt", "d.txt");
        FileUtils.INSTANCE.unzip(evil, target.getPath());
        assertTrue(new File(target, "c.txt").exists());
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        assertFalse(new File(target, "d.txt").exists());
        assertTrue(evil.exists());
    }

    @Test
    public void copyFileCopiesTreesAndLeavesACopyOntoItselfAlone() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        // readFile joins lines with no separator, so "line1\nline2" reads back as "line1line2".
        FileUtils.INSTANCE.writeFile(new File(src, "sub/x.txt"), "line1\nline2");
        File dest = new File(tmp.getRoot(), "dest");
        // The source is a folder, so the whole tree with sub/x.txt is copied to a dest folder that
        // did not exist.
        FileUtils.INSTANCE.copyFile(src, dest);
        assertEquals("line1line2", FileUtils.INSTANCE.readFile(new File(dest, "sub/x.txt")));
        File same = new File(dest, "sub/x.txt");
        // Copying a file onto itself must leave its content intact, not truncate it.
        FileUtils.INSTANCE.copyFile(same, same);
        assertEquals("line1line2", FileUtils.INSTANCE.readFile(same));
        FileUtils.INSTANCE.deleteRecursively(dest);
        assertFalse(dest.exists());
    }

    @Test(expected = IOException.class)
    public void writeFileReportsAFailedWrite() throws Exception {
        // The path is a directory, so the write fails and the IOException must reach the caller.
        FileUtils.INSTANCE.writeFile(tmp.newFolder("dir"), "data");
    }

    @Test
    public void coroutineHelpersRunTasksOffAndOnTheMainThread() throws Exception {
        // The latch needs two counts, one from compute and one from the second runOnIo. The
        // throwing task adds none, so the await passes only if its exception does not stop the
        // later task.
        CountDownLatch io = new CountDownLatch(2);
        List<Thread> threads = new ArrayList<>();
        CoroutineAndroidUtils.compute(() -> { threads.add(Thread.currentThread()); io.countDown(); return null; });
        CoroutineDispatcherUtils.runOnIo(() -> { throw new IllegalStateException("ignored"); });
        CoroutineDispatcherUtils.runOnIo(io::countDown);
        assertTrue(io.await(5, TimeUnit.SECONDS));
        // The compute task ran on a thread other than the main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), threads.get(0));

        List<String> order = new ArrayList<>();
        // execute must post rather than run inline, since "caller" is expected first;
        // runOnUiThread is only checked to have run by the time the looper idles.
        CoroutineAndroidUtils.mainExecutor.execute(() -> order.add("posted"));
        order.add("caller");
        CoroutineAndroidUtils.runOnUiThread(() -> order.add("ui"));
        ShadowLooper.idleMainLooper();
        assertEquals("caller", order.get(0));
        assertTrue(order.contains("posted") && order.contains("ui"));
    }

    @Test
    public void foldableOnlyWithTheHingeFeatureAndNeverFlatWithoutAFeature() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Without the hinge-angle system feature, the device is not foldable.
        assertFalse(FoldingFeatureHelper.Companion.isFoldable(RuntimeEnvironment.getApplication()));
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE, true);
        assertTrue(FoldingFeatureHelper.Companion.isFoldable(RuntimeEnvironment.getApplication()));
        // Without a reported folding feature, the state is never flat, even on a hinged device.
        assertFalse(FoldingFeatureHelper.Companion.isFlatState());
    }

    @Test
    public void blurFailureEndsInNullAndLeavesTheInputUsable() {
        Bitmap input = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // The test expects the blur to fail in this environment and return null, with the input
        // bitmap still not recycled.
        Bitmap out = new RenderScriptBlurrer(RuntimeEnvironment.getApplication()).blur(input, 30f);
        assertNull(out);
        assertFalse(input.isRecycled());
    }

    @Test
    public void customViewGreysOutWhenDisabled() {
        CustomView view = new CustomView(RuntimeEnvironment.getApplication(), null);
        view.setEnabled(false);
        // Disabled sets a #E2E2E2 colour background; enabled sets colour 0, fully transparent.
        assertEquals(Color.parseColor("#E2E2E2"), ((ColorDrawable) view.getBackground()).getColor());
        view.setEnabled(true);
        assertEquals(0, ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void applicationSuggestionSurvivesAParcelRoundTripAndSkipsUnknownFields() {
        Parcel in = Parcel.obtain();
        // Builds the wire form by hand: version int 4, a size placeholder, the fields, then a 77
        // sentinel after the block.
        in.writeInt(4);
        int sizePos = in.dataPosition();
        in.writeInt(0);
        int start = in.dataPosition();
        in.writeString("Maps");
        in.writeString("com.maps");
        in.writeParcelable(Uri.parse("content://icon"), 0);
        in.writeParcelable(Uri.parse("market://maps"), 0);
        in.writeString("newer field");
        // The size counts bytes from after the size int to the end of "newer field". It is written
        // back into the placeholder, and writing resumes at start + size.
        int size = in.dataPosition() - start;
        in.setDataPosition(sizePos);
        in.writeInt(size);
        in.setDataPosition(start + size);
        in.writeInt(77);
        in.setDataPosition(0);
        ApplicationSuggestion s = ApplicationSuggestion.CREATOR.createFromParcel(in);
        // Reading 77 next proves createFromParcel skipped the unknown trailing string by using the
        // stored size.
        assertEquals(77, in.readInt());

        Parcel out = Parcel.obtain();
        s.writeToParcel(out, 0);
        out.setDataPosition(0);
        // The written form starts with version 4. The size int is read and discarded, then the
        // four known fields follow in the same order.
        assertEquals(4, out.readInt());
        out.readInt();
        assertEquals("Maps", out.readString());
        assertEquals("com.maps", out.readString());
        assertEquals(Uri.parse("content://icon"), out.readParcelable(Uri.class.getClassLoader()));
        assertEquals(Uri.parse("market://maps"), out.readParcelable(Uri.class.getClassLoader()));
    }

    @Test
    public void wallpaperColorInfoTexts() {
        // The constructor takes (1, 4L, 2, 3) as primaryColor, extractTimestamp, colorHints,
        // wallpaperId, but toString lists primaryColor=1, colorHints=2, wallpaperId=3,
        // extractTimestamp=4.
        assertEquals("Success(primaryColor=1, colorHints=2, wallpaperId=3, extractTimestamp=4)",
                new WallpaperColorInfo.Success(1, 4L, 2, 3).toString());
        assertEquals("Skipped(reason=live)", new WallpaperColorInfo.Skipped("live").toString());
    }
}
