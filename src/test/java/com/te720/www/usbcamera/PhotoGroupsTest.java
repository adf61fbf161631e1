/*
 * Robolectric tests for photo groups, built on files that rig writes into a temporary folder: an
 * INFO.TXT whose lines map each group to a file position in each of six camera JPG folders, and
 * JPEGs whose width encodes their index. FileOperation must turn INFO.TXT into per-camera
 * positions. ImageListFragment must list only the groups every camera can supply. A row click must
 * hand ImgBrowseActivity the group index and six file arrays, and the browser must show and step
 * through groups. Native graphics mode lets Bitmap.compress write real JPEG data for the app to
 * decode. StoreInfo paths and the ImageLoader singleton are static, so rig sets the paths anew and
 * tearDown destroys the loader.
 */
package com.te720.www.usbcamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.te720.www.usbcamera.Activity.ConnectActivity;
import com.te720.www.usbcamera.Activity.ImgBrowseActivity;
import com.te720.www.usbcamera.Comm.FileOperation;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Entity.ItemIndex;
import com.te720.www.usbcamera.Fragment.ImageListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Photo groups: INFO.TXT positions, the group list, and the six-photo browser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGroupsTest {
    /**
     * A fresh folder per test; rig makes fixed folder names in it, and newFolder throws if a name
     * already exists, so rig can run only once per test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Three groups; the second shot is replaced by an F line flagging camera 2. */
    private static final String INFO = "P,1\nP,2\nF,1,0,1,1,1,1\nP,3\nP,4\n";
    /**
     * Row g gives, for group g, the index into each camera's photo array; from group 1 on, camera
     * 2 is one position ahead because of the F line.
     */
    private static final int[][] GROUPS = {{0, 0, 0, 0, 0, 0}, {1, 2, 1, 1, 1, 1}, {2, 3, 2, 2, 2, 2}};

    @After
    public void tearDown() {
        // ImageLoader is a process-wide singleton, so destroying it keeps one test's configuration
        // and pending loads out of the next.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    @Test
    public void photoInfoGivesEachGroupItsOwnPositionsAndFBumpsFlaggedCameras() throws Exception {
        File info = tmp.newFile("INFO.TXT");
        Files.write(info.toPath(), "1\n2\n3\n4\nF,1,0,1,1,1,1\n5\n6\n".getBytes(StandardCharsets.UTF_8));
        // Every non-F line, P prefix or not, counts as a shot, and the F line cancels the fourth
        // shot, so five groups come out. Camera 2, marked 0 in the F line, is read one position
        // further from then on: group 3 takes file 3 everywhere but file 4 in camera 2.
        int[][] got = FileOperation.getPhotoInfo(info.getPath()).stream()
                .map(PhotoGroupsTest::pos).toArray(int[][]::new);
        assertArrayEquals(new int[][]{{0, 0, 0, 0, 0, 0}, {1, 1, 1, 1, 1, 1}, {2, 2, 2, 2, 2, 2},
                {3, 4, 3, 3, 3, 3}, {4, 5, 4, 4, 4, 4}}, got);
    }

    @Test
    public void listShowsOneRowPerCompleteGroupAndDismissesLoading() throws Exception {
        // Camera 4 holds only 0.jpg and 1.jpg, but group 2 needs its file 2 (see GROUPS), so only
        // two of the three groups get rows; camera 2 has four files because group 2 uses its file
        // 3.
        ConnectActivity host = rig(3, 4, 3, 2, 3, 3);
        ListView list = showList(host);
        // The rows exist by now, so the loading dialog that showList saw open must have been
        // dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, list.getAdapter().getCount());
        for (int r = 0; r < 2; r++) {
            TextView title = list.getAdapter().getView(r, null, list).findViewById(R.id.tv_title);
            // Titles count from one: row 0 reads 第1组照片.
            assertEquals("第" + (r + 1) + "组照片", title.getText().toString());
        }
    }

    @Test
    public void scanEndingAfterTheListIsLeftStillBuildsItsRows() throws Exception {
        // Every camera has enough files for all three groups.
        ConnectActivity host = rig(3, 4, 3, 3, 3, 3);
        ListView list = showList(host);
        ImageListFragment left = (ImageListFragment) host.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        // The fragment is removed and the transaction executed, so it is detached before its scan
        // runs below.
        host.getSupportFragmentManager().beginTransaction().remove(left).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The scan task is read by field name, so renaming that field breaks this test.
        Field scan = ImageListFragment.class.getDeclaredField("update_thread");
        scan.setAccessible(true);
        ((Runnable) scan.get(left)).run();
        // The scan ran on the test thread; idling then runs whatever it posted to the main thread,
        // and an exception from the detached fragment fails the test.
        shadowOf(Looper.getMainLooper()).idle();
        // The ListView fetched before removal must still end with all three rows.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void infoFileReadersLeaveTheFileClosed() throws Exception {
        File info = tmp.newFile("INFO.TXT");
        // Holds a plain line, a V line and an F line for the readers to parse; no P occurs
        // anywhere, hence the false result below.
        Files.write(info.toPath(), "1\nV,1\nF,1,1,1,1,1,1\n".getBytes(StandardCharsets.UTF_8));
        FileOperation.getPhotoInfo(info.getPath());
        FileOperation.getVideoInfo(info.getPath());
        assertTrue(FileOperation.findStringInFile(info.getPath(), "V,1"));
        assertFalse(FileOperation.findStringInFile(info.getPath(), "P"));
        // All four reads have returned, so a descriptor still pointing at INFO.TXT means a reader
        // was left open; the check needs Linux's /proc.
        assertFalse(isOpen(info));
    }

    @Test
    public void rowClickOpensBrowserWithGroupIndexAndSixArrays() throws Exception {
        ConnectActivity host = rig(3, 4, 3, 3, 3, 3);
        ListView list = showList(host);
        // Clicks position 1, which must pass index 1, the zero-based group, not the title's number
        // 2.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ImgBrowseActivity.class.getName(), next.getComponent().getClassName());
        Bundle b = next.getExtras();
        assertEquals(1, b.getInt("index"));
        for (int c = 1; c <= 6; c++) {
            File[] files = (File[]) b.getSerializable("photoFiles" + c);
            // Each extra must hold every JPEG in that camera's JPG folder; both sides are sorted
            // because listFiles gives no set order.
            assertEquals(sorted(new File(tmp.getRoot(), "c" + c + "/JPG").listFiles()), sorted(files));
        }
    }

    @Test
    public void browserShowsGroupImagesAndStepsBetweenGroups() throws Exception {
        rig(3, 4, 3, 3, 3, 3);
        Bundle b = new Bundle();
        File[][] arrays = new File[6][];
        for (int c = 0; c < 6; c++) {
            // getPhotosByPath is given the camera folder itself, not its JPG subfolder.
            arrays[c] = FileOperation.getPhotosByPath(new File(tmp.getRoot(), "c" + (c + 1)).getPath());
            b.putSerializable("photoFiles" + (c + 1), arrays[c]);
        }
        b.putInt("index", 0);
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtras(b);
        ImgBrowseActivity a = Robolectric.buildActivity(ImgBrowseActivity.class, intent).setup().get();
        TextView pre = a.findViewById(R.id.tv_pre);
        TextView next = a.findViewById(R.id.tv_next);
        // Group 0 is first, so only next is enabled; after two steps group 2 is last and only pre
        // is; one step back enables both again.
        expectGroup(a, arrays, 0, false, true);
        next.performClick();
        expectGroup(a, arrays, 1, true, true);
        next.performClick();
        expectGroup(a, arrays, 2, true, false);
        pre.performClick();
        expectGroup(a, arrays, 1, true, true);
    }

    /** Checks the buttons, then waits for the six images and matches each to its file's width. */
    private void expectGroup(ImgBrowseActivity a, File[][] arrays, int g, boolean pre, boolean next)
            throws Exception {
        assertEquals(pre, a.findViewById(R.id.tv_pre).isEnabled());
        assertEquals(next, a.findViewById(R.id.tv_next).isEnabled());
        LinearLayout gallery = a.findViewById(R.id.gallery_id);
        assertEquals(6, gallery.getChildCount());
        for (int c = 0; c < 6; c++) {
            ImageView iv = gallery.getChildAt(c).findViewById(R.id.gallery_image);
            // Images load off the main thread, so wait until each view has one.
            until(() -> iv.getDrawable() != null);
            // The expected file is taken by position from the same array the activity got: group
            // 1, camera 2 is position 2, and if that file is 2.jpg it is 12 pixels wide.
            String name = arrays[c][GROUPS[g][c]].getName();
            int width = 10 + Integer.parseInt(name.substring(0, name.indexOf('.')));
            // shown turned by 90 degrees, so the file's width is the bitmap's height
            assertEquals("camera " + (c + 1), width, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
        }
    }

    /** Writes INFO.TXT and six camera folders with the given numbers of JPEGs; k.jpg is 10+k wide. */
    private ConnectActivity rig(int... counts) throws Exception {
        File info = tmp.newFolder("info");
        Files.write(new File(info, "INFO.TXT").toPath(), INFO.getBytes(StandardCharsets.UTF_8));
        StoreInfo.setInfoPath(info.getPath());
        for (int c = 1; c <= 6; c++) {
            File cam = tmp.newFolder("c" + c);
            File jpg = new File(cam, "JPG");
            assertTrue(jpg.mkdir());
            for (int k = 0; k < counts[c - 1]; k++) {
                // Width 10+k marks file k.jpg after decoding; the fixed height of 4 never equals a
                // width, as widths start at 10.
                Bitmap bm = Bitmap.createBitmap(10 + k, 4, Bitmap.Config.ARGB_8888);
                bm.eraseColor(0xFF3366CC);
                try (FileOutputStream out = new FileOutputStream(new File(jpg, k + ".jpg"))) {
                    assertTrue(bm.compress(Bitmap.CompressFormat.JPEG, 90, out));
                }
            }
        }
        // Appending the camera number gives the folder paths made above, r + 1 being .../c1.
        String r = tmp.getRoot().getPath() + "/c";
        StoreInfo.setCameraPath1(r + 1);
        StoreInfo.setCameraPath2(r + 2);
        StoreInfo.setCameraPath3(r + 3);
        StoreInfo.setCameraPath4(r + 4);
        StoreInfo.setCameraPath5(r + 5);
        StoreInfo.setCameraPath6(r + 6);
        return Robolectric.buildActivity(ConnectActivity.class).setup().get();
    }

    /** Hosts the photo list, checks the loading dialog is up, then waits for its rows. */
    private static ListView showList(ConnectActivity host) throws Exception {
        // Hosts a new list fragment in ConnectActivity's container and runs the transaction at
        // once.
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new ImageListFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Before any looper idling, the fragment must already be showing its loading dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        assertTrue(loading.isShowing());
        ListView list = host.findViewById(R.id.listView);
        // Rows arrive after background work, so wait for a non-empty adapter.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Ten-second deadline, checked only after the condition, so a condition met on the last
        // pass still passes.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Robolectric's main looper is paused, so work posted to it runs only when idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping leaves time for background threads between polls.
            Thread.sleep(20);
        }
    }

    /** Whether this process holds f open, as /proc/self/fd shows. */
    private static boolean isOpen(File f) throws IOException {
        // Descriptor links hold resolved paths, so f is resolved too, in case the temp folder sits
        // behind a symlink.
        Path real = f.toPath().toRealPath();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (real.equals(Files.readSymbolicLink(fd))) return true;
                } catch (IOException closed) {
                    // closed while listed
                }
            }
        }
        return false;
    }

    private static int[] pos(ItemIndex i) {
        // Flattens one group's positions, camera 1 first, for assertArrayEquals.
        return new int[]{i.getFirst(), i.getSecond(), i.getThird(), i.getFourth(), i.getFifth(), i.getSixth()};
    }

    private static java.util.List<File> sorted(File[] files) {
        // Sorts a copy so the caller's array, such as one taken from a Bundle, keeps its order.
        File[] copy = files.clone();
        Arrays.sort(copy);
        return Arrays.asList(copy);
    }
}
