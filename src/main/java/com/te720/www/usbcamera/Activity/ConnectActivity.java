/*
 * Offers three buttons: one opens the first camera screen and closes this one, the other two show
 * an image or a video list fragment. Before a list is placed, FindStorage scans the mounted
 * volumes and writes what it finds into StoreInfo. The list appears only if StoreInfo.isSuccess()
 * holds after that scan; otherwise a toast is shown.
 */
package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Fragment.ImageListFragment;
import com.te720.www.usbcamera.Fragment.VideoListFragment;
import com.te720.www.usbcamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 连接界面: opens the camera screens, or lists the photo or video groups stored on the rig's
 * cards.
 */
public class ConnectActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        findViewById(R.id.btn_connect).setOnClickListener(OnClickListenerButtons);
        findViewById(R.id.btn_photo).setOnClickListener(OnClickListenerButtons);
        findViewById(R.id.btn_video).setOnClickListener(OnClickListenerButtons);
    }

    private final View.OnClickListener OnClickListenerButtons = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_connect:
                    Intent mIntent = new Intent();
                    mIntent.setClass(ConnectActivity.this, FristVideoActivity.class);
                    startActivity(mIntent);
                    // finish() removes this screen from the stack, so Back on the camera screen
                    // does not return here.
                    finish();
                    break;
                case R.id.btn_photo:
                    showList(new ImageListFragment());
                    break;
                case R.id.btn_video:
                    showList(new VideoListFragment());
                    break;
            }
        }
    };

    private void showList(Fragment fragment) {
        // The volumes are scanned again on every press, so a card inserted or removed since the
        // last press is taken into account.
        FindStorage();
        if (StoreInfo.isSuccess()) {
            // replace keeps at most one list in fragment_container. Nothing is added to the back
            // stack, so Back leaves the activity instead of removing the list.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment).commit();
        } else {
            Toast.makeText(this, "未找到镜头存储", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Of the mounted volumes, the one holding INFO.TXT is the info path, and those holding a JPG
     * or VIDEO folder are cameras 1 to 6 in the order of their paths. A path not found is null.
     */
    private void FindStorage() {
        StorageManager storageManager = (StorageManager) getSystemService(STORAGE_SERVICE);
        String infoPath = null;
        ArrayList<String> cameraPaths = new ArrayList<String>();
        for (StorageVolume volume : storageManager.getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir == null)
                continue;
            // One volume may be both the info path and a camera. If several volumes hold INFO.TXT,
            // the last one seen wins.
            if (new File(dir, "INFO.TXT").isFile())
                infoPath = dir.getAbsolutePath();
            if (new File(dir, "JPG").isDirectory() || new File(dir, "VIDEO").isDirectory())
                cameraPaths.add(dir.getAbsolutePath());
        }
        // Sorting the path strings fixes the camera numbers: volumes /storage/B and /storage/A
        // give camera 1 = /storage/A and camera 2 = /storage/B.
        Collections.sort(cameraPaths);
        // Padding with null keeps get(0) to get(5) in range: with two cameras found, cameras 3 to
        // 6 are null. Paths beyond the sixth are dropped.
        while (cameraPaths.size() < 6)
            cameraPaths.add(null);
        StoreInfo.setInfoPath(infoPath);
        StoreInfo.setCameraPath1(cameraPaths.get(0));
        StoreInfo.setCameraPath2(cameraPaths.get(1));
        StoreInfo.setCameraPath3(cameraPaths.get(2));
        StoreInfo.setCameraPath4(cameraPaths.get(3));
        StoreInfo.setCameraPath5(cameraPaths.get(4));
        StoreInfo.setCameraPath6(cameraPaths.get(5));
    }
}
