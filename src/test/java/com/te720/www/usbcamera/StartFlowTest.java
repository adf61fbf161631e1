/*
 * Robolectric tests of the start-up path: MainActivity routes to the guide on first launch and to
 * ConnectActivity afterwards, ConnectActivity's buttons open the first camera screen or, once
 * storage volumes are found, the photo list, and a missing camera volume is reported by a toast.
 * Volumes are faked through the shadow StorageManager. StoreInfo paths are static, so a test sees
 * values set before it unless it overwrites them.
 */
package com.te720.www.usbcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.te720.www.usbcamera.Activity.ConnectActivity;
import com.te720.www.usbcamera.Activity.FristVideoActivity;
import com.te720.www.usbcamera.Activity.MainActivity;
import com.te720.www.usbcamera.Activity.NavActivity;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Fragment.ImageListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Class<?> classOf(Activity activity) {
        try {
            // Takes the next intent from the shadow's queue of started activities and loads the
            // class it names; a missing class becomes a test failure.
            return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void guideOnFirstRunThenConnectScreen() {
        // A fresh MainActivity on first run must open the guide.
        assertEquals(NavActivity.class, classOf(Robolectric.buildActivity(MainActivity.class).setup().get()));
        NavActivity nav = Robolectric.buildActivity(NavActivity.class).setup().get();
        nav.findViewById(R.id.btn_start).performClick();
        assertEquals(ConnectActivity.class, classOf(nav));
        assertTrue(nav.isFinishing());
        // A second MainActivity in the same test goes straight to ConnectActivity, so what the
        // start button did outlives the guide activity.
        assertEquals(ConnectActivity.class, classOf(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void connectButtonOpensTheFirstCameraScreen() {
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.btn_connect).performClick();
        assertEquals(FristVideoActivity.class, classOf(connect));
        // The connect button both starts FristVideoActivity and finishes its own activity.
        assertTrue(connect.isFinishing());
    }

    /** Mounts the info volume and the camera volumes named, each a folder of its own. */
    private void mount(String... names) throws Exception {
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.STORAGE_SERVICE);
        for (String name : names) {
            File dir = tmp.newFolder(name);
            // The info volume gets INFO.TXT; a camera volume gets VIDEO when its name ends in v
            // and JPG otherwise.
            if (name.equals("info")) {
                assertTrue(new File(dir, "INFO.TXT").createNewFile());
            } else {
                assertTrue(new File(dir, name.endsWith("v") ? "VIDEO" : "JPG").mkdir());
            }
            // Each volume is removable and mounted, with the folder as its path and the name as
            // its id and description.
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(name, dir, name,
                    UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        }
    }

    @Test
    public void photoButtonFindsTheStorageAndShowsThePhotoList() throws Exception {
        // Volumes are added out of order, and cameras 5 and 6 have only VIDEO folders, yet each
        // path below must match its name, so assignment does not follow mount order.
        mount("cam6v", "cam2", "info", "cam1", "cam4", "cam5v", "cam3");
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.btn_photo).performClick();
        connect.getSupportFragmentManager().executePendingTransactions();
        assertTrue(connect.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof ImageListFragment);
        String root = tmp.getRoot().getAbsolutePath();
        assertEquals(root + "/info", StoreInfo.getInfoPath());
        assertEquals(root + "/cam1", StoreInfo.getCameraPath1());
        assertEquals(root + "/cam5v", StoreInfo.getCameraPath5());
        assertEquals(root + "/cam6v", StoreInfo.getCameraPath6());
    }

    @Test
    public void missingCameraStorageToastsAndShowsNoList() throws Exception {
        // A leftover sixth path from earlier must not count as found.
        StoreInfo.setCameraPath6("/left/over");
        mount("info", "cam1", "cam2", "cam3", "cam4", "cam5");
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        connect.findViewById(R.id.btn_video).performClick();
        connect.getSupportFragmentManager().executePendingTransactions();
        // The toast names the missing storage; no list fragment may be added and StoreInfo must
        // report failure.
        assertEquals("未找到镜头存储", ShadowToast.getTextOfLatestToast());
        assertNull(connect.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertFalse(StoreInfo.isSuccess());
    }
}
