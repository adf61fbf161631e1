/*
 * Lists photo groups from the info file, where each record holds one index into each of six camera
 * photo arrays. onCreateView shows a loading dialog and starts a worker thread that loads the
 * arrays, builds rows with getData and posts a SimpleAdapter to mHandler, which installs it and
 * dismisses the dialog. The arrays live in fields, so LoadPhotoFile must run before getData and
 * before any click; a click passes them, with the record index, to ImgBrowseActivity.
 */
package com.te720.www.usbcamera.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.te720.www.usbcamera.Activity.ImgBrowseActivity;
import com.te720.www.usbcamera.Comm.FileOperation;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Entity.ItemIndex;
import com.te720.www.usbcamera.R;
import com.te720.www.usbcamera.kyloading.KyLoadingBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ImageListFragment extends Fragment {
    private static final String TAG = "ImageListFragment";
    private ListView listView;
    private ArrayList<ItemIndex> dataList;
    /**
     * Filled by LoadPhotoFile on the worker thread; each record picks one entry from each of the
     * six arrays.
     */
    private File[] photoFiles1;
    private File[] photoFiles2;
    private File[] photoFiles3;
    private File[] photoFiles4;
    private File[] photoFiles5;
    private File[] photoFiles6;
    private KyLoadingBuilder builder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_list, container, false);
        listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener(LVOnItemClickListener);
        builder = new KyLoadingBuilder(getActivity());
        builder.setIcon(R.drawable.loading);
        builder.setText("正在加载中...");
        builder.show();
        Thread t = new Thread(update_thread);
        t.start();
        return view;
    }

    /**
     * Runs off the main thread so listing files and reading the info file do not block the UI; the
     * view is touched only through mHandler.
     */
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            LoadPhotoFile();
            SimpleAdapter adapter = new SimpleAdapter(listView.getContext(), getData(),
                    R.layout.listview_item, new String[]{"image", "title", "date", "filesize"}, new int[]{R.id.photo_ico, R.id.tv_title, R.id.tv_time, R.id.tv_fileSize});
            mHandler.sendEmptyMessage(0);

            // A new Message has what 0 by default, so this one also reaches case 0, carrying the
            // adapter in obj.
            Message msg = new Message();
            msg.obj = adapter;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * fragment and handleMessage runs there, not on the worker thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SimpleAdapter adapter = (SimpleAdapter) msg.obj;
                    listView.setAdapter(adapter);
                    builder.dismiss();
                    break;
            }
        }
    };


    private final AdapterView.OnItemClickListener LVOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // Uses the stored record index rather than position, since skipped records make them
            // differ: if record 1 is skipped, the row at position 1 holds index 2.
            int index = Integer.parseInt(String.valueOf(((HashMap<?, ?>) listView.getItemAtPosition(position)).get("index")));
            Intent intent = new Intent(getActivity(), ImgBrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);

            bundle.putSerializable("photoFiles1", photoFiles1);
            bundle.putSerializable("photoFiles2", photoFiles2);
            bundle.putSerializable("photoFiles3", photoFiles3);
            bundle.putSerializable("photoFiles4", photoFiles4);
            bundle.putSerializable("photoFiles5", photoFiles5);
            bundle.putSerializable("photoFiles6", photoFiles6);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Makes a row for each record whose six indices all fall inside their arrays and skips any
     * record pointing past an array's end. If any array is null no rows are made; an exception
     * from any step is logged and the rows built before it are still returned.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        String infoPath = StoreInfo.getInfoPath() + "/INFO.TXT";
        dataList = FileOperation.getPhotoInfo(infoPath);

        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        try {
            if (photoFiles1 == null || photoFiles2 == null || photoFiles3 == null ||
                    photoFiles4 == null || photoFiles5 == null || photoFiles6 == null)
                return arrayList;

            for (int i = 0; i < dataList.size(); i++) {
                ItemIndex item = dataList.get(i);
                if (item.getFirst() >= photoFiles1.length || item.getSecond() >= photoFiles2.length ||
                        item.getThird() >= photoFiles3.length || item.getFourth() >= photoFiles4.length ||
                        item.getFifth() >= photoFiles5.length || item.getSixth() >= photoFiles6.length)
                    continue;
                // The date comes from the first camera's photo only.
                String timestr = convertDate(photoFiles1[item.getFirst()].lastModified());
                HashMap<String, Object> tempHashMap = new HashMap<>();
                tempHashMap.put("index", i);
                tempHashMap.put("image", R.drawable.photo_ico);
                // Numbered from the record position, so titles keep gaps where records were
                // skipped.
                tempHashMap.put("title", "第" + (i + 1) + "组照片");
                tempHashMap.put("date", timestr);
                tempHashMap.put("filesize", getFileSize(item) + "M");
                arrayList.add(tempHashMap);
            }
        } catch (Exception e) {
            Log.e(TAG, "error:", e);
        }
        return arrayList;
    }

    /**
     * Sums the byte lengths of the group's six photos; the long divisions drop fractions before
     * widening to double, so 5,000,000 bytes gives 4882, then 4, shown as "4.0M".
     */
    private double getFileSize(ItemIndex item) {
        long filesize = photoFiles1[item.getFirst()].length() +
                photoFiles2[item.getSecond()].length() +
                photoFiles3[item.getThird()].length() +
                photoFiles4[item.getFourth()].length() +
                photoFiles5[item.getFifth()].length() +
                photoFiles6[item.getSixth()].length();

        return filesize / 1024 / 1024;
    }


    /**
     * Uses the default time zone, with a fresh formatter per call.
     */
    private String convertDate(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return df.format(date.getTime());
    }

    private void LoadPhotoFile() {
        photoFiles1 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath1());
        photoFiles2 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath2());
        photoFiles3 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath3());
        photoFiles4 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath4());
        photoFiles5 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath5());
        photoFiles6 = FileOperation.getPhotosByPath(StoreInfo.getCameraPath6());
    }
}
