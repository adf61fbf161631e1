/*
 * Stand-in for the UVC camera library's UVCCameraTextureView (no registry serves that library):
 * a TextureView kept at the given aspect ratio that hands its surface to the Callback.
 */
package com.serenegiant.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Keeps the measured size at the set aspect ratio by shrinking the longer side: width 1000, height
 * 500 and ratio 4:3 (about 1.33) give width 666. It wraps each new SurfaceTexture in a Surface,
 * passes it to the Callback, and releases it when the texture is destroyed.
 */
public class UVCCameraTextureView extends TextureView
        implements CameraViewInterface, TextureView.SurfaceTextureListener {
    private double mAspectRatio;
    private Callback mCallback;
    private Surface mSurface;

    public UVCCameraTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mAspectRatio > 0 && width > 0 && height > 0) {
            if (width > height * mAspectRatio) {
                width = (int) (height * mAspectRatio);
            } else {
                height = (int) (width / mAspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }

    @Override
    public void setAspectRatio(double aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** The surface follows the SurfaceTexture's own life, so there is nothing to resume. */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mCallback != null) {
            mCallback.onSurfaceCreated(this, mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (mCallback != null) {
            mCallback.onSurfaceChanged(this, mSurface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mCallback != null) {
            mCallback.onSurfaceDestroy(this, mSurface);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
