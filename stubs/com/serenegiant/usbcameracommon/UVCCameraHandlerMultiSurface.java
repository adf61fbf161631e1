/*
 * Stand-in for the UVC camera library's camera handler (a USB camera is a device, and no registry
 * serves that library): it keeps which device is open, whether it previews, and the surfaces it
 * would draw on. It decodes and draws no frames.
 */
package com.serenegiant.usbcameracommon;

import android.app.Activity;
import android.view.Surface;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.widget.CameraViewInterface;

import java.util.HashMap;
import java.util.Map;

public class UVCCameraHandlerMultiSurface {
    private final Map<Integer, Surface> mSurfaces = new HashMap<Integer, Surface>();
    private USBMonitor.UsbControlBlock mCtrlBlock;
    private boolean mPreviewing;

    public static UVCCameraHandlerMultiSurface createHandler(Activity parent, CameraViewInterface cameraView,
                                                            int encoderType, int width, int height) {
        // Every argument is ignored, unlike the library, which builds its camera thread and
        // encoder from them.
        return new UVCCameraHandlerMultiSurface();
    }

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mCtrlBlock = ctrlBlock;
    }

    public synchronized void startPreview() {
        mPreviewing = isOpened();
    }

    public synchronized void close() {
        mPreviewing = false;
        mCtrlBlock = null;
    }

    public synchronized void release() {
        close();
        mSurfaces.clear();
    }

    public synchronized void addSurface(int surfaceId, Surface surface, boolean isRecordable) {
        mSurfaces.put(surfaceId, surface);
    }

    public synchronized void removeSurface(int surfaceId) {
        mSurfaces.remove(surfaceId);
    }

    public synchronized boolean isOpened() {
        return mCtrlBlock != null;
    }

    public synchronized boolean isPreviewing() {
        return mPreviewing;
    }
}
