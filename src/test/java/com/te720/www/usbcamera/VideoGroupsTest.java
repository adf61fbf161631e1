/*
 * Robolectric tests of video recordings. Segments named TECHE plus recording and segment numbers
 * are written into six cam folders under a temporary root. INFO.TXT lists recordings with V lines
 * and marks cameras with F lines, and getVideoInfo must turn them into one VideoCollection per V
 * line with six per-camera path lists. Further tests drive VideoListFragment inside
 * ConnectActivity, checking its rows and the collection it hands to VideoBrowseActivity, and check
 * the browser's six VideoViews through their shadows.
 */
package com.te720.www.usbcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.te720.www.usbcamera.Activity.ConnectActivity;
import com.te720.www.usbcamera.Activity.VideoBrowseActivity;
import com.te720.www.usbcamera.Comm.FileOperation;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Entity.VideoCollection;
import com.te720.www.usbcamera.Fragment.VideoListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Video groups: reading INFO.TXT and the VIDEO folders, the group list, the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoGroupsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void groupsEachRecordingsFilesPerCamera() throws Exception {
        for (int c = 1; c <= 6; c++) {
            // Recording 1 has c segments on camera c and recording 2 one each, so a list's length
            // shows which recording it came from.
            segments(c, 1, c);
            segments(c, 2, 1);
        }
        segments(1, 12, 1); // no V line for recording 12
        // Only V lines start groups: extra fields after the number and the plain 1,2,3 line add
        // nothing, and recording 12 is left out though its file exists.
        List<VideoCollection> groups = read("V,1,a\n1,2,3\nV,2,b\n");
        assertEquals(2, groups.size());
        for (int c = 1; c <= 6; c++) {
            // Compared sorted, so segment order within a camera is not checked here.
            assertEquals(expected(c, 1, c), sorted(files(groups.get(0), c)));
            assertEquals(expected(c, 2, 1), sorted(files(groups.get(1), c)));
        }
    }

    @Test
    public void incompleteRecordingTrimsToShortestOrDropsLastSegment() throws Exception {
        for (int c = 1; c <= 6; c++) {
            segments(c, 1, c == 3 ? 2 : 4); // unequal: all cut to camera 3's two
            segments(c, 2, 3); // equal: the last of three goes
        }
        // Each F line follows the V line of the recording it marks: camera 3 gets 0 in the first,
        // no camera does in the second.
        List<VideoCollection> groups = read("V,1\nF,1,1,0,1,1,1\nV,2\nF,1,1,1,1,1,1\n");
        assertEquals(2, groups.size());
        for (int c = 1; c <= 6; c++) {
            assertEquals(2, files(groups.get(0), c).size());
            assertEquals(2, files(groups.get(1), c).size());
        }
    }

    @Test
    public void singleSegmentRecordingDropsOnlyTheFlaggedCamerasFile() throws Exception {
        for (int c = 1; c <= 6; c++) {
            segments(c, 1, 1);
            segments(c, 2, 1);
        }
        // With one segment each, the F line empties only camera 2's list for recording 1;
        // recording 2 has no F line and keeps every file.
        List<VideoCollection> groups = read("V,1\nF,1,0,1,1,1,1\nV,2\n");
        assertEquals(2, groups.size());
        for (int c = 1; c <= 6; c++) {
            assertEquals(c == 2 ? 0 : 1, files(groups.get(0), c).size());
            // A one-path list needs no sorting.
            assertEquals(expected(c, 2, 1), files(groups.get(1), c));
        }
    }

    @Test
    public void videoListShowsOneRowPerRecordingAndOpensItsGroup() throws Exception {
        for (int c = 1; c <= 6; c++) {
            segments(c, 1, 1);
            // Camera 1 has two segments of recording 2, to check that a row hands over the whole
            // list.
            segments(c, 2, c == 1 ? 2 : 1);
        }
        info("V,1\nV,2\n");
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new VideoListFragment()).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = (ListView) activity.findViewById(R.id.listView_video);
        // Polls up to ten seconds, idling the main looper so rows posted from background work get
        // applied.
        long end = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, list.getAdapter().getCount());
        View row = null;
        for (int i = 0; i < 2; i++) {
            row = list.getAdapter().getView(i, null, list);
            assertEquals("第" + (i + 1) + "组视频",
                    ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        }
        // row is position 1's view, left by the last loop pass; the click must start the browser
        // with recording 2's collection.
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoBrowseActivity.class.getName(), next.getComponent().getClassName());
        VideoCollection group = (VideoCollection) next.getSerializableExtra("VideoCollection");
        for (int c = 1; c <= 6; c++)
            assertEquals(expected(c, 2, c == 1 ? 2 : 1), sorted(files(group, c)));
    }

    @Test
    public void browserPlaysEachCamerasFilesInTurnAndLeavesAnEmptyCameraAlone() {
        // Built by hand, not read from disk: camera 1 has two paths, camera 6 none.
        VideoCollection group = new VideoCollection();
        group.setVideoInfo1(list("/c1/a.MP4", "/c1/b.MP4"));
        group.setVideoInfo2(list("/c2/a.MP4"));
        group.setVideoInfo3(list("/c3/a.MP4"));
        group.setVideoInfo4(list("/c4/a.MP4"));
        group.setVideoInfo5(list("/c5/a.MP4"));
        group.setVideoInfo6(list());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoBrowseActivity.class)
                .putExtra("VideoCollection", group);
        Activity activity = Robolectric.buildActivity(VideoBrowseActivity.class, intent).setup().get();
        int[] ids = {R.id.video_view1, R.id.video_view2, R.id.video_view3,
                R.id.video_view4, R.id.video_view5, R.id.video_view6};
        for (int c = 2; c <= 5; c++)
            assertEquals("/c" + c + "/a.MP4", video(activity, ids[c - 1]).getVideoPath());
        ShadowVideoView first = video(activity, ids[0]);
        assertEquals("/c1/a.MP4", first.getVideoPath());
        // Completion, even with a null player, moves camera 1 to its next file; a second one at
        // the last file keeps b, so playback does not wrap to a.
        first.getOnCompletionListener().onCompletion(null);
        assertEquals("/c1/b.MP4", first.getVideoPath());
        first.getOnCompletionListener().onCompletion(null);
        assertEquals("/c1/b.MP4", first.getVideoPath());
        // An empty list leaves the sixth view without a path instead of failing.
        assertNull(video(activity, ids[5]).getVideoPath());
    }

    private static ShadowVideoView video(Activity activity, int id) {
        return shadowOf((VideoView) activity.findViewById(id));
    }

    private File videoDir(int camera) {
        File dir = new File(tmp.getRoot(), "cam" + camera + "/VIDEO");
        // mkdirs on every call is harmless once the folder exists, so segments and expected can
        // call this in any order.
        dir.mkdirs();
        return dir;
    }

    private void segments(int camera, int recording, int count) throws Exception {
        for (int s = 1; s <= count; s++)
            Files.write(new File(videoDir(camera), name(recording, s)).toPath(), new byte[]{1});
    }

    private static String name(int recording, int segment) {
        // Six-digit recording, then segment: recording 2, segment 1 gives TECHE000002_1.MP4.
        return String.format("TECHE%06d_%d.MP4", recording, segment);
    }

    private List<String> expected(int camera, int recording, int count) {
        List<String> paths = new ArrayList<>();
        for (int s = 1; s <= count; s++)
            paths.add(new File(videoDir(camera), name(recording, s)).getAbsolutePath());
        return sorted(paths);
    }

    private void info(String text) throws Exception {
        Files.write(new File(tmp.getRoot(), "INFO.TXT").toPath(), text.getBytes(StandardCharsets.UTF_8));
        String root = tmp.getRoot().getAbsolutePath();
        // The info path is the folder; read appends /INFO.TXT.
        StoreInfo.setInfoPath(root);
        StoreInfo.setCameraPath1(root + "/cam1");
        StoreInfo.setCameraPath2(root + "/cam2");
        StoreInfo.setCameraPath3(root + "/cam3");
        StoreInfo.setCameraPath4(root + "/cam4");
        StoreInfo.setCameraPath5(root + "/cam5");
        StoreInfo.setCameraPath6(root + "/cam6");
    }

    private List<VideoCollection> read(String text) throws Exception {
        info(text);
        return FileOperation.getVideoInfo(StoreInfo.getInfoPath() + "/INFO.TXT");
    }

    private static List<String> files(VideoCollection group, int camera) {
        // Picks one of the six lists by one-based camera number.
        return Arrays.asList(group.getVideoInfo1(), group.getVideoInfo2(), group.getVideoInfo3(),
                group.getVideoInfo4(), group.getVideoInfo5(), group.getVideoInfo6()).get(camera - 1);
    }

    private static ArrayList<String> list(String... paths) {
        // A new ArrayList of the given paths; no arguments give an empty list, as camera 6 uses.
        return new ArrayList<>(Arrays.asList(paths));
    }

    private static List<String> sorted(List<String> list) {
        // Sorts a copy, leaving the given list in its order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
