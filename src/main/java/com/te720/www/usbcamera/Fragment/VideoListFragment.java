/*
 * Lists video groups read from the info file, one row per VideoCollection, each holding six lists
 * of video file paths. A worker thread started in onCreateView builds the rows with getData, wraps
 * them in a SimpleAdapter and posts it to mHandler, which installs it on the list. getData also
 * keeps the collections in dataList, which the click listener later indexes to hand the chosen
 * collection to VideoBrowseActivity.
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

import com.te720.www.usbcamera.Activity.VideoBrowseActivity;
import com.te720.www.usbcamera.Comm.FileOperation;
import com.te720.www.usbcamera.Comm.StoreInfo;
import com.te720.www.usbcamera.Entity.VideoCollection;
import com.te720.www.usbcamera.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class VideoListFragment extends Fragment {
    private static final String TAG = "VideoListFragment";
    private ListView listView;
    /**
     * Written by getData on the worker thread and read by the click listener; each row's "index"
     * value is a position in this list.
     */
    private ArrayList<VideoCollection> dataList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        listView = view.findViewById(R.id.listView_video);
        listView.setOnItemClickListener(LVOnItemClickListener);
        Thread t = new Thread(update_thread);
        t.start();
        return view;
    }

    /**
     * Runs off the main thread so reading the info file and querying every video file's length and
     * date do not block the UI.
     */
    Runnable update_thread = new Runnable() {
        @Override
        public void run() {
            SimpleAdapter adapter = new SimpleAdapter(listView.getContext(), getData(),
                    R.layout.listview_item, new String[]{"image", "title", "date", "filesize"}, new int[]{R.id.photo_ico, R.id.tv_title, R.id.tv_time, R.id.tv_fileSize});
            mHandler.sendEmptyMessage(0);

            // what defaults to 0, so this message also reaches case 0, carrying the adapter in
            // obj.
            Message msg = new Message();
            msg.obj = adapter;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the looper of the thread that builds the fragment, so setAdapter runs there rather
     * than on the worker thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    SimpleAdapter adapter = (SimpleAdapter) msg.obj;
                    listView.setAdapter(adapter);
                    break;
            }
        }
    };

    private final AdapterView.OnItemClickListener LVOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            int index = Integer.parseInt(String.valueOf(((HashMap<?, ?>) listView.getItemAtPosition(position)).get("index")));
            // The whole collection goes into the Bundle, which needs VideoCollection and its lists
            // to be Serializable.
            VideoCollection coll = dataList.get(index);
            Intent intent = new Intent(getActivity(), VideoBrowseActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("VideoCollection", coll);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Builds one row per collection in file order with none skipped, so the stored index equals
     * the row position. An empty list gives no rows, and an exception at any collection is logged
     * with the rows built before it still returned.
     */
    private ArrayList<HashMap<String, Object>> getData() {
        String infoPath = StoreInfo.getInfoPath() + "/INFO.TXT";
        dataList = FileOperation.getVideoInfo(infoPath);

        ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
        try {
            if (dataList.size() <= 0)
                return arrayList;

            for (int i = 0; i < dataList.size(); i++) {
                VideoCollection coll = dataList.get(i);

                // Placeholder kept when list 1 has no paths; otherwise the date is the
                // modification time of its first file.
                String timestr = "0000-00-00 00:00:00";
                if (coll.getVideoInfo1().size() > 0) {
                    File file = new File(coll.getVideoInfo1().get(0));
                    timestr = convertDate(file.lastModified());
                }

                HashMap<String, Object> tempHashMap = new HashMap<>();
                tempHashMap.put("index", i);
                tempHashMap.put("image", R.drawable.video_ico);
                tempHashMap.put("title", "第" + (i + 1) + "组视频");
                tempHashMap.put("date", timestr);
                tempHashMap.put("filesize", getFileSize(coll) + "M");
                arrayList.add(tempHashMap);
            }
        } catch (Exception e) {
            Log.e(TAG, "error:", e);
        }
        return arrayList;
    }

    /**
     * Sums the byte lengths of every path in all six lists; File.length gives 0 for a missing
     * file, so absent files add nothing. The divisions are on longs, so 3,500,000 bytes gives
     * 3417, then 3, shown as "3.0M".
     */
    private double getFileSize(VideoCollection coll) {
        long filesize = 0;

        for (int i = 0; i < coll.getVideoInfo1().size(); i++) {
            File file = new File(coll.getVideoInfo1().get(i));
            filesize += file.length();
        }

        for (int i = 0; i < coll.getVideoInfo2().size(); i++) {
            File file = new File(coll.getVideoInfo2().get(i));
            filesize += file.length();
        }

        for (int i = 0; i < coll.getVideoInfo3().size(); i++) {
            File file = new File(coll.getVideoInfo3().get(i));
            filesize += file.length();
        }

        for (int i = 0; i < coll.getVideoInfo4().size(); i++) {
            File file = new File(coll.getVideoInfo4().get(i));
            filesize += file.length();
        }

        for (int i = 0; i < coll.getVideoInfo5().size(); i++) {
            File file = new File(coll.getVideoInfo5().get(i));
            filesize += file.length();
        }

        for (int i = 0; i < coll.getVideoInfo6().size(); i++) {
            File file = new File(coll.getVideoInfo6().get(i));
            filesize += file.length();
        }
        return filesize / 1024 / 1024;

    }

    /**
     * Formats in the default time zone and locale with a fresh formatter per call.
     */
    private String convertDate(long time) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(time);
        return df.format(date.getTime());
    }

}
