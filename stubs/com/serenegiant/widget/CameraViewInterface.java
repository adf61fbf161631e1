/*
 * Stand-in for the UVC camera library's CameraViewInterface (no registry serves that library).
 */
package com.serenegiant.widget;

import android.view.Surface;

/**
 * This interface lacks the library's getSurface, hasSurface and captureStillImage.
 */
public interface CameraViewInterface {
    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);
        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);
        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }

    void setAspectRatio(double aspectRatio);
    void setCallback(Callback callback);
    void onResume();
    void onPause();
}
