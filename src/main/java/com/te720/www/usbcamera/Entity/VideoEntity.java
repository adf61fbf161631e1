package com.te720.www.usbcamera.Entity;

import java.util.ArrayList;

/**
 * Wraps one list of video strings. Nothing in these files reads it.
 */
public class VideoEntity {
    private ArrayList<String> video_lsit;

    public ArrayList<String> getVideo_lsit() {
        return video_lsit;
    }

    public void setVideo_lsit(ArrayList<String> video_lsit) {
        this.video_lsit = video_lsit;
    }
}
