/*
 * Stand-in for the UVC camera library's BaseActivity (no registry serves that library): only
 * queueEvent, which runs tasks on a worker thread of its own.
 */
package com.serenegiant.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class BaseActivity extends Activity {
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWorkerThread = new HandlerThread("BaseActivity");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        mWorkerThread.quitSafely();
        super.onDestroy();
    }

    /** Runs task on the worker thread after delayMillis. */
    protected void queueEvent(Runnable task, long delayMillis) {
        mWorkerHandler.postDelayed(task, delayMillis);
    }
}
