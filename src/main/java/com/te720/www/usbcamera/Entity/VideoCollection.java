/*
 * Holds six lists of strings, one per numbered slot, and is Serializable so VideoListFragment can
 * put one instance in a Bundle for VideoBrowseActivity. That fragment reads each list as video
 * file paths: the first path of list 1 dates the group, and all paths are summed for its size.
 */
package com.te720.www.usbcamera.Entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoCollection implements Serializable {
    /**
     * Getters return the stored list and setters keep the passed one, so callers share the same
     * list object; each field stays null until its setter runs.
     */
    private ArrayList<String> videoInfo1;
    private ArrayList<String> videoInfo2;
    private ArrayList<String> videoInfo3;
    private ArrayList<String> videoInfo4;
    private ArrayList<String> videoInfo5;
    private ArrayList<String> videoInfo6;

    public ArrayList<String> getVideoInfo1() {
        return videoInfo1;
    }

    public void setVideoInfo1(ArrayList<String> videoInfo1) {
        this.videoInfo1 = videoInfo1;
    }

    public ArrayList<String> getVideoInfo2() {
        return videoInfo2;
    }

    public void setVideoInfo2(ArrayList<String> videoInfo2) {
        this.videoInfo2 = videoInfo2;
    }

    public ArrayList<String> getVideoInfo3() {
        return videoInfo3;
    }

    public void setVideoInfo3(ArrayList<String> videoInfo3) {
        this.videoInfo3 = videoInfo3;
    }

    public ArrayList<String> getVideoInfo4() {
        return videoInfo4;
    }

    public void setVideoInfo4(ArrayList<String> videoInfo4) {
        this.videoInfo4 = videoInfo4;
    }

    public ArrayList<String> getVideoInfo5() {
        return videoInfo5;
    }

    public void setVideoInfo5(ArrayList<String> videoInfo5) {
        this.videoInfo5 = videoInfo5;
    }

    public ArrayList<String> getVideoInfo6() {
        return videoInfo6;
    }

    public void setVideoInfo6(ArrayList<String> videoInfo6) {
        this.videoInfo6 = videoInfo6;
    }
}
