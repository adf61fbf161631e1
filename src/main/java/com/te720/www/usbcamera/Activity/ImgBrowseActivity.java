package com.te720.www.usbcamera.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.te720.www.usbcamera.Comm.FileOperation;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Entity.ItemIndex;
import com.te720.www.usbcamera.R;

import java.io.File;
import java.util.ArrayList;

public class ImgBrowseActivity extends Activity {
    private TextView tv_pre, tv_next;
    private ImageView iv_back;
    private LinearLayout mGallery;
    private LayoutInflater mInflater;
    private File[] photoFiles1;
    private File[] photoFiles2;
    private File[] photoFiles3;
    private File[] photoFiles4;
    private File[] photoFiles5;
    private File[] photoFiles6;
    private String[] Images;
    /**
     * Position in dataList; the previous and next controls keep it between 0 and dataList.size() -
     * 1 by disabling themselves at the ends.
     */
    private int photo_index;
    private ArrayList<ItemIndex> dataList;
    /**
     * Shared by the previous, next and back controls. Every click falls through to loadView,
     * including back after finish(), because finish() does not stop the method.
     */
    private final View.OnClickListener tvOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pre:
                    photo_index--;
                    break;
                case R.id.tv_next:
                    photo_index++;
                    break;
                case R.id.iv_back:
                    finish();
                    break;
            }
            loadView();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_browse);
        tv_pre = findViewById(R.id.tv_pre);
        tv_pre.setOnClickListener(tvOnClickListener);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(tvOnClickListener);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(tvOnClickListener);
        mInflater = LayoutInflater.from(this);
        // The loader is a process-wide singleton, so it is initialised with default settings only
        // when nothing has configured it yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        photo_index = bundle.getInt("index");

        String path_info = StoreInfo.getInfoPath() + "/INFO.TXT";
        // dataList supplies the six positions used by loadView for each capture.
        dataList = FileOperation.getPhotoInfo(path_info);

        photoFiles1 = (File[]) bundle.getSerializable("photoFiles1");
        photoFiles2 = (File[]) bundle.getSerializable("photoFiles2");
        photoFiles3 = (File[]) bundle.getSerializable("photoFiles3");
        photoFiles4 = (File[]) bundle.getSerializable("photoFiles4");
        photoFiles5 = (File[]) bundle.getSerializable("photoFiles5");
        photoFiles6 = (File[]) bundle.getSerializable("photoFiles6");

        loadView();
    }

    private void loadView() {
        if (photo_index == 0) {
            findViewById(R.id.tv_pre).setEnabled(false);
        } else {
            findViewById(R.id.tv_pre).setEnabled(true);
        }
        // Example: with 3 entries, index 2 gives 2 >= 2, so next is disabled, and index 0 disables
        // previous. With a single entry, both controls are disabled.
        if (photo_index >= dataList.size() - 1) {
            findViewById(R.id.tv_next).setEnabled(false);
        } else {
            findViewById(R.id.tv_next).setEnabled(true);
        }

        mGallery = findViewById(R.id.gallery_id);

        // Each getter picks the file from one of the six arrays, so every entry value must be a
        // valid position in its array.
        ItemIndex entity = dataList.get(photo_index);
        String img1 = "file://" + photoFiles1[entity.getFirst()].getAbsolutePath();
        String img2 = "file://" + photoFiles2[entity.getSecond()].getAbsolutePath();
        String img3 = "file://" + photoFiles3[entity.getThird()].getAbsolutePath();
        String img4 = "file://" + photoFiles4[entity.getFourth()].getAbsolutePath();
        String img5 = "file://" + photoFiles5[entity.getFifth()].getAbsolutePath();
        String img6 = "file://" + photoFiles6[entity.getSixth()].getAbsolutePath();
        Images = new String[]{img1, img2, img3, img4, img5, img6};

        // Clearing first keeps exactly six views in the gallery after every step.
        mGallery.removeAllViews();
        for (int x = 0; x < Images.length; x++) {
            // With attachToRoot false, the view gets the gallery's layout params without being
            // added; addView below adds it.
            View bottomView = mInflater.inflate(R.layout.gallery,
                    mGallery, false);
            ImageView mImage = bottomView.findViewById(R.id.gallery_image);
            // RGB_565 stores 2 bytes per pixel instead of 4. Memory and disk caching let the same
            // URIs be served from cache when the user steps back.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoader.getInstance().displayImage(Images[x], mImage, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //将图片旋转90度后显示
                    Matrix matrix = new Matrix();
                    matrix.reset();
                    matrix.setRotate(90f);
                    // filter true smooths the rotated pixels. The result swaps width and height,
                    // so 1920x1080 becomes 1080x1920.
                    Bitmap Bm = Bitmap.createBitmap(loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(), matrix, true);
                    // view is the ImageView passed to displayImage, and findViewById returns the
                    // view itself when its own id matches.
                    ImageView i = view.findViewById(R.id.gallery_image);
                    i.setImageBitmap(Bm);
                }
            }, new ImageLoadingProgressListener() {
                @Override
                public void onProgressUpdate(String imageUri, View view, int current, int total) {

                }
            });
            mGallery.addView(bottomView);
        }
    }
}
