package com.te720.www.usbcamera.Activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.te720.www.usbcamera.Entity.VideoCollection;
import com.te720.www.usbcamera.R;

import java.util.ArrayList;

/**
 * Plays one video group: the six cameras side by side, each going through its files in order.
 * A camera with no file keeps a plain dark view.
 */
public class VideoBrowseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_browse);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The intent must carry the group under "VideoCollection". With no extras at all,
        // getExtras() is null and this throws.
        VideoCollection coll = (VideoCollection) getIntent().getExtras().getSerializable("VideoCollection");
        play(R.id.video_view1, coll.getVideoInfo1());
        play(R.id.video_view2, coll.getVideoInfo2());
        play(R.id.video_view3, coll.getVideoInfo3());
        play(R.id.video_view4, coll.getVideoInfo4());
        play(R.id.video_view5, coll.getVideoInfo5());
        play(R.id.video_view6, coll.getVideoInfo6());
    }

    /** Plays files on the VideoView viewId, going on to the next file when one completes. */
    private void play(int viewId, final ArrayList<String> files) {
        final VideoView videoView = findViewById(viewId);
        // With an empty list the view gets no path and no listener. A null list throws here.
        if (files.isEmpty())
            return;
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // Starts at 1 because file 0 is started below. With three files it plays 0, 1, 2, then
            // stops on the last; it never loops.
            private int next = 1;

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (next < files.size()) {
                    videoView.setVideoPath(files.get(next++));
                    videoView.start();
                }
            }
        });
        // The listener is set before the first start, so the first completion is not missed.
        videoView.setVideoPath(files.get(0));
        videoView.start();
    }
}
