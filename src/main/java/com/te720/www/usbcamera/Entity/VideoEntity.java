package com.te720.www.usbcamera.Entity;

import java.util.ArrayList;

/**
 * Wraps the video file paths of one camera for one recording, as FileOperation builds them.
 */
public class VideoEntity {
    private ArrayList<String> video_list;

    public ArrayList<String> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(ArrayList<String> video_list) {
        this.video_list = video_list;
    }
}
