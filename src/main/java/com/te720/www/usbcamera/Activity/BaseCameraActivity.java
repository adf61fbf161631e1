/*
 * Previews two USB video cameras side by side, each chosen by its position in a device list sorted
 * by product name, and keeps the screen on while shown. Lifecycle callbacks register the USB
 * monitor, close the camera handlers and reopen them. A connect listener opens whichever handler
 * matches the granted device, then starts a one-shot timer that requests the other camera. A
 * detach event closes everything and opens the connection screen. A switch toggles guide-line
 * overlays, and their state is kept with the per-camera records in the private viewr_pref
 * preferences. The handlers, the monitor and the surfaces are touched under mSync, because the
 * timer thread and the callbacks reach them as well.
 */
package com.te720.www.usbcamera.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.serenegiant.common.BaseActivity;
import com.serenegiant.usb.DeviceFilter;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usbcameracommon.UVCCameraHandlerMultiSurface;
import com.serenegiant.widget.CameraViewInterface;
import com.serenegiant.widget.UVCCameraTextureView;
import com.te720.www.usbcamera.Comm.ListSort;
import com.te720.www.usbcamera.Comm.StrokeTextView;
import com.te720.www.usbcamera.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows two UVC camera previews side by side, picked by VideoIndex1 and VideoIndex2. On the first
 * focus the second camera is requested only after the first has connected; a return from the
 * background requests both again.
 */
public class BaseCameraActivity extends BaseActivity implements View.OnTouchListener
        , GestureDetector.OnGestureListener  {
    /**
     * While this is false, every Log.v call guarded by it is skipped.
     */
    private static final boolean DEBUG = false;
    private static final String TAG = BaseCameraActivity.class.getSimpleName();
    /**
     * toast and textView form one reusable Toast with a custom text view, built in onCreate and
     * refilled by showToast.
     */
    private Toast toast = null;
    private TextView textView = null;
    /**
     * These are zero-based positions in the sorted USB device list for the left and right
     * previews, and onCreate labels them one-based, so index 0 shows as 镜头1.
     */
    protected int VideoIndex1;
    protected int VideoIndex2;
    private long mExitTime;
    // for accessing USB
    private USBMonitor mUSBMonitor;
    // for camera
    private UVCCameraHandlerMultiSurface mCameraHandlerL;
    private UVCCameraHandlerMultiSurface mCameraHandlerR;
    // Handles to the UI controls.
    private CameraViewInterface mUVCCameraViewL;
    private CameraViewInterface mUVCCameraViewR;
    private final Object mSync = new Object();	// for camera open/close
    private StrokeTextView textViewNameL;
    private StrokeTextView textViewNameR;
    private RelativeLayout leftLineLayout;
    private RelativeLayout rightLineLayout;
    private LinearLayout switchLayout;
    private Switch switchLine;
    /**
     * Loadvideo fills this on its first call and this class never resets it, so its order fixes
     * which physical camera each index opens for the life of this instance.
     */
    private List<UsbDevice> usbDeviceList;
    /**
     * mClose guards isClose so that only the first detach event runs the close-and-return
     * sequence.
     */
    private final Object mClose=new Object();
    private boolean isClose = true;

    /**
     * Stays true until the first window focus requests the left camera; after that, onStart
     * requests both cameras itself.
     */
    private Boolean IsFirstLoad = true;//装入第一个视频标识
    /**
     * Only task2 sets this, after it has requested the right camera.
     */
    private Boolean IsLoadComplete = false;//加载视频完毕标识
    /**
     * onCreate sets both counters to 1 only when records exist for both camera indexes.
     */
    private int Camera1ConnCount = 0; //左摄像头视频连接次数计数器
    private int Camera2ConnCount = 0; //右摄像头视频连接次数计数器

    private GestureDetector mGestureDetector;
    private boolean isDestroyed = false;
    /**
     * True until the first camera connects, and that connection starts the timer that requests the
     * other camera; Close sets it back to true.
     */
    private boolean isVideo = true;
    /**
     * Loadvideo sets this to true when more than six devices are listed.
     */
    public boolean isSeven = true;
    /**
     * onDettach sets this just before it closes the cameras and finishes.
     */
    public boolean isActivityClose = false;
    private boolean isShowToast = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isVideo = true;
        setContentView(R.layout.activity_base_camera);

        mUVCCameraViewL = findViewById(R.id.camera_view_L);
        // A 4:3 ratio matches the 640x480 frame size given to both handlers below.
        mUVCCameraViewL.setAspectRatio(640 / (float)480);
        mUVCCameraViewL.setCallback(mCallbackL);

        mUVCCameraViewR = findViewById(R.id.camera_view_R);
        mUVCCameraViewR.setAspectRatio(640 / (float)480);
        mUVCCameraViewR.setCallback(mCallbackR);

        // The monitor and handlers are created under mSync, the same lock the connect, disconnect
        // and surface callbacks take.
        synchronized (mSync) {
            mUSBMonitor = new USBMonitor(this, mOnDeviceConnectListener);
            mCameraHandlerL = UVCCameraHandlerMultiSurface.createHandler(this, mUVCCameraViewL, 1, 640, 480);
            mCameraHandlerR = UVCCameraHandlerMultiSurface.createHandler(this, mUVCCameraViewR, 1, 640, 480);
        }
        // 显示摄像头名称
        textViewNameL = findViewById(R.id.textViewNameL);
        textViewNameR = findViewById(R.id.textViewNameR);
        textViewNameL.setText("镜头" + String.valueOf(VideoIndex1+1));
        textViewNameR.setText("镜头" + String.valueOf(VideoIndex2+1));
        // 标线
        leftLineLayout = findViewById(R.id.leftLineLayout);
        rightLineLayout = findViewById(R.id.rightLineLayout);
        switchLayout = findViewById(R.id.switchLayout);
        switchLayout.setOnClickListener(OnClickListenerSwitchLayout);
        switchLine = findViewById(R.id.switchLine);
        // 读取及设置上次Switch状态
        SharedPreferences settings = getSharedPreferences("viewr_pref", MODE_PRIVATE);
        Boolean isShowLine = settings.getBoolean("isShowLine", false);
        // The listener is attached before setChecked, so a restored true value makes the guide
        // lines visible through the same path a user toggle takes.
        switchLine.setOnCheckedChangeListener(OnCheckedChangeListener);
        switchLine.setChecked(isShowLine);// 设置Switch初始状态
        // 读取上次连接的镜头记录
        if (GetCamerasRecord(VideoIndex1) && GetCamerasRecord(VideoIndex2)) {
            Camera1ConnCount = 1;
            Camera2ConnCount = 1;
        }
        // 调整视频控件尺寸
        SetVideoControlSize();
        // 手势控制
        initGesture();
        // Toast信息
        toast = new Toast(this);
        textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
    }

    @Override protected void onStart() {
        super.onStart();
        synchronized (mSync) {
            if (DEBUG) Log.v(TAG, "onStart:");
            // The monitor is registered before the camera views resume, so the device requests
            // that onStart may make below have a live monitor.
            mUSBMonitor.register();
        }
        if (mUVCCameraViewL != null)
            mUVCCameraViewL.onResume();
        if (mUVCCameraViewR != null)
            mUVCCameraViewR.onResume();
        // onStop closed both handlers, so after the first load they are requested again here.
        if (!IsFirstLoad) {
            Loadvideo(VideoIndex1);
            Loadvideo(VideoIndex2);
        }
    }

    @Override protected void onStop() {
        if (DEBUG) Log.v(TAG, "onStop:");
        synchronized (mSync) {
            // onStop closes both cameras and unregisters the monitor, and onStart reverses this
            // when the activity returns.
            mCameraHandlerL.close();
            mCameraHandlerR.close();
            mUSBMonitor.unregister();
        }
        if (mUVCCameraViewL != null)
            mUVCCameraViewL.onPause();
        if (mUVCCameraViewR != null)
            mUVCCameraViewR.onPause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.v(TAG, "onDestroy:");
        synchronized (mSync) {
            // Handlers and monitor are released and nulled, so the null checks in the queued close
            // events and surface callbacks skip them afterwards.
            if (mCameraHandlerL != null) {
                mCameraHandlerL.release();
                mCameraHandlerL = null;
            }
            if (mCameraHandlerR != null) {
                mCameraHandlerR.release();
                mCameraHandlerR = null;
            }
            if (mUSBMonitor != null) {
                mUSBMonitor.destroy();
                mUSBMonitor = null;
            }
        }
        mUVCCameraViewL = null;
        mUVCCameraViewR = null;
        super.onDestroy();
    }

    /** 根据窗口尺寸调整视频控件尺寸 */
    private void SetVideoControlSize() {
        // 视频尺寸调整
        // 状态栏高度
        int statusBarHeight = getStatusBarHeight();
        // 获取屏幕大小。
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // 尺寸
        int windowWidth = outMetrics.widthPixels;
        // The usable height is the display height minus the status bar. The preview width is taken
        // from it, and the height is three quarters of that width, dividing first. For example, a
        // 1920x1080 display with a 60 px bar gives windowHeight 1020, width 1020 and height 255*3
        // = 765.
        int windowHeight = outMetrics.heightPixels-statusBarHeight;
        int width = windowHeight;
        int height = (width/4)*3;
        // 如果高度超过窗口宽度的一半，则调整
        if (height > windowWidth/2) {
            // When that height exceeds half the window width, the height is capped at half the
            // width and the width is rebuilt as 4:3. For example, on 1080x1920 with a 60 px bar,
            // 1395 > 540, so the height becomes 540 and the width (540/3)*4 = 720.
            height = windowWidth/2;
            width = (height/3)*4;
        }
        // 预览画面左右偏移，使两个画面垂直对称
        int margin = ((windowWidth/2) - height)/2;
        // The margin centres the height within half the window width. For example, 1920 wide with
        // a height of 765 gives (960-765)/2 = 97.
        if (margin < 0)
            margin = 0;
        // 左侧摄像头预览画面视图
        FrameLayout.LayoutParams LcameraParams = (FrameLayout.LayoutParams) ((UVCCameraTextureView)mUVCCameraViewL).getLayoutParams();
        // The left preview and its label use leftMargin and the right ones use rightMargin, so
        // both sides sit the same distance from their outer edges.
        LcameraParams.height = height;
        LcameraParams.width = width;
        LcameraParams.leftMargin = margin;
        ((UVCCameraTextureView)mUVCCameraViewL).setLayoutParams(LcameraParams);
        // 右侧摄像头预览画面视图
        FrameLayout.LayoutParams RcameraParams = (FrameLayout.LayoutParams) ((UVCCameraTextureView)mUVCCameraViewR).getLayoutParams();
        RcameraParams.height = height;
        RcameraParams.width = width;
        RcameraParams.rightMargin = margin;
        ((UVCCameraTextureView)mUVCCameraViewR).setLayoutParams(RcameraParams);
        // 左侧摄像头名称视图
        FrameLayout.LayoutParams LtextViewParams = (FrameLayout.LayoutParams) textViewNameL.getLayoutParams();
        LtextViewParams.leftMargin = margin;
        textViewNameL.setLayoutParams(LtextViewParams);
        // 右侧摄像头名称视图
        FrameLayout.LayoutParams RtextViewParams = (FrameLayout.LayoutParams) textViewNameR.getLayoutParams();
        RtextViewParams.rightMargin = margin;
        textViewNameR.setLayoutParams(RtextViewParams);
        // 左侧标线布局
        FrameLayout.LayoutParams LrelativeParams = (FrameLayout.LayoutParams) leftLineLayout.getLayoutParams();
        // The guide-line layouts take the preview size with width and height swapped, for example
        // 765 wide and 1020 tall for a 1020 by 765 preview.
        LrelativeParams.height = width;
        LrelativeParams.width = height;
        LrelativeParams.leftMargin = margin;
        leftLineLayout.setLayoutParams(LrelativeParams);
        // 右侧标线布局
        FrameLayout.LayoutParams RrelativeParams = (FrameLayout.LayoutParams) rightLineLayout.getLayoutParams();
        RrelativeParams.height = width;
        RrelativeParams.width = height;
        RrelativeParams.rightMargin = margin;
        rightLineLayout.setLayoutParams(RrelativeParams);
    }

    private int getStatusBarHeight(){
        // The internal status_bar_height dimension is looked up by reflection. If any step throws,
        // the trace is printed and 0 is returned, and the layout then uses the full display
        // height.
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    private void Loadvideo(int VideoIndex){
        // The list is built only on the first call. The first filter from the device_filter XML
        // resource selects the devices, and ListSort orders them by productName ascending, so
        // indexes stay the same across later calls.
        if (usbDeviceList == null) {
            List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(this, R.xml.device_filter);
            usbDeviceList = mUSBMonitor.getDeviceList(filter.get(0));
            ListSort<UsbDevice> sortList = new ListSort<UsbDevice>();
            sortList.sort(usbDeviceList, "productName", "asc");
        }
        // Seven listed devices give true, and six give false.
        if (usbDeviceList.size() > 6) {
            isSeven = true;
        } else {
            isSeven = false;
        }
        // The list is indexed only when it holds a camera at VideoIndex. The toast goes through
        // the UI thread, as the second camera is requested from the timer thread.
        if (VideoIndex < usbDeviceList.size()){
            UsbDevice usbDevice = usbDeviceList.get(VideoIndex);
            // Only permission is requested here, and a granted request reaches onConnect below,
            // which opens the matching handler.
            mUSBMonitor.requestPermission(usbDevice);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseCameraActivity.this, "未检测到USB设备", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first focus gain requests a camera, and only the left one. onConnect then
        // requests the other one, and later focus changes do nothing here.
        if (hasFocus){
            if (IsFirstLoad) {
                Loadvideo(VideoIndex1); // 装入第一个视频
                IsFirstLoad = false;
            }
        }
    }

    public void showToast(String string) {
        // The same Toast and text view are reused, so a new call replaces the text of the message
        // that is showing.
        textView.setText(string);
        toast.show();
        isShowToast = true;
    }

    private void SetCamerasRecord(int VideoIndex){
        // The key is Camera plus the one-based index, so index 2 gives Camera3, and commit writes
        // it to storage before returning.
        String Name = "Camera" + String.valueOf(VideoIndex+1);
        SharedPreferences settings = getSharedPreferences("viewr_pref", MODE_PRIVATE);
        SharedPreferences.Editor settingsEditor = settings.edit();
        // 记录到配置文件
        settingsEditor.putBoolean(Name, true);
        settingsEditor.commit();
    }

    private Boolean GetCamerasRecord(int VideoIndex){
        String Name = "Camera" + String.valueOf(VideoIndex+1);
        SharedPreferences settings = getSharedPreferences("viewr_pref", MODE_PRIVATE);
        // Returns false when no record exists for the key.
        return settings.getBoolean(Name, false);
    }


    /** USB镜头打开监听*/
    private final USBMonitor.OnDeviceConnectListener mOnDeviceConnectListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(final UsbDevice device) {
        }

        @Override
        public void onConnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock, final boolean createNew) {
            if (DEBUG) Log.v(TAG, "onConnected");
            synchronized (mSync) {
                //根据视频镜头获取视频
                if (device.equals(usbDeviceList.get(VideoIndex1))) {
                    if (mCameraHandlerL != null) {
                        mCameraHandlerL.open(ctrlBlock);
                        mCameraHandlerL.startPreview();
                        // Only the first connection starts the timer. task2 then runs at once on
                        // the timer thread and requests the right camera.
                        if (isVideo) {
                            isVideo = false;
                            timer = new Timer();
                            timer.schedule(task2,0,1000);
                        }
                    }
                } else if (device.equals(usbDeviceList.get(VideoIndex2))) {
                    if (mCameraHandlerR != null) {
                        mCameraHandlerR.open(ctrlBlock);
                        mCameraHandlerR.startPreview();
                        // If the right camera connects first, task1 requests the left one instead.
                        if (isVideo) {
                            isVideo = false;
                            timer = new Timer();
                            timer.schedule(task1,0,1000);
                        }
                    }
                }
            }
        }


        @Override
        public void onDisconnect(final UsbDevice device, final USBMonitor.UsbControlBlock ctrlBlock) {
            if (DEBUG) Log.v(TAG, "onDisconnect:");
            synchronized (mSync) {
                // Any disconnect queues close events for both handlers, whichever device left.
                if (mCameraHandlerL != null) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // The handler is checked again under mSync, because onDestroy may
                            // release and null it before the queued event runs.
                            synchronized (mSync) {
                                if (mCameraHandlerL != null) {
                                    mCameraHandlerL.close();
                                }
                            }
                        }
                    }, 0);
                }
                if (mCameraHandlerR != null) {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mSync) {
                                if (mCameraHandlerR != null) {
                                    mCameraHandlerR.close();
                                }
                            }
                        }
                    }, 0);
                }
            }
        }

        @Override
        public void onDettach(final UsbDevice device) {
            if (DEBUG) Log.v(TAG, "onDettach:");
            synchronized (mClose) {
                // The isClose flag lets only the first detach event act: it shows a toast, closes
                // the cameras, finishes and opens ConnectActivity.
                if(isClose) {
                    isClose = false;
                    isActivityClose = true;
                    showToast("USB连接已断开");
                    // 关闭摄像头
                    Close();
                    finish();
                    //USB断开
                    Intent intent = new Intent();
                    intent.setClass(BaseCameraActivity.this,ConnectActivity.class);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onCancel(final UsbDevice device) {
        }
    };

     /**
      * Requests the right camera. Cancelling the shared timer inside run stops the one-second
      * period from repeating, so the task runs once.
      */
     TimerTask task =new TimerTask(){

        @Override
        public void run() {
            Loadvideo(VideoIndex2);
            timer.cancel();
        }
    };


    /**
     * Scheduled when the right camera connected first; it requests the left camera and ends the
     * timer after this single run.
     */
    TimerTask task1 =new TimerTask(){

        @Override
        public void run() {
            Loadvideo(VideoIndex1);
            timer.cancel();
        }
    };

    /**
     * Scheduled when the left camera connected first; after requesting the right camera it is the
     * only place that sets IsLoadComplete.
     */
    TimerTask task2 =new TimerTask(){

        @Override
        public void run() {
            Loadvideo(VideoIndex2);
            timer.cancel();
            IsLoadComplete = true;
        }
    };

    /**
     * onConnect sets this, and the task it schedules cancels it.
     */
    private Timer timer;

    /**
     * Surfaces are registered with the left handler under their hashCode, so removal when the
     * surface is destroyed uses the same key.
     */
    private final CameraViewInterface.Callback mCallbackL = new CameraViewInterface.Callback() {

        @Override
        public void onSurfaceCreated(final CameraViewInterface view, final Surface surface) {
            mCameraHandlerL.addSurface(surface.hashCode(), surface, false);
        }

        @Override
        public void onSurfaceChanged(final CameraViewInterface view, final Surface surface, final int width, final int height) {
        }

        @Override
        public void onSurfaceDestroy(final CameraViewInterface view, final Surface surface) {
            // Removal takes mSync and checks for null, because onDestroy releases and nulls the
            // handler.
            synchronized (mSync){
                if (mCameraHandlerL != null) {
                    mCameraHandlerL.removeSurface(surface.hashCode());
                }
            }
        }
    };

    /**
     * Mirrors the left callback for the right handler, with the same hashCode key and the same
     * null check on removal.
     */
    private final CameraViewInterface.Callback mCallbackR = new CameraViewInterface.Callback() {

        @Override
        public void onSurfaceCreated(final CameraViewInterface view, final Surface surface) {
            mCameraHandlerR.addSurface(surface.hashCode(), surface, false);
        }

        @Override
        public void onSurfaceChanged(final CameraViewInterface view, final Surface surface, final int width, final int height) {
        }

        @Override
        public void onSurfaceDestroy(final CameraViewInterface view, final Surface surface) {
            synchronized (mSync){
                if (mCameraHandlerR != null) {
                    mCameraHandlerR.removeSurface(surface.hashCode());
                }
            }
        }
    };

    private final View.OnClickListener OnClickListenerSwitchLayout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Shows or hides both guide-line layouts and stores the state under isShowLine in viewr_pref,
     * which onCreate reads back on the next start.
     */
    private final CompoundButton.OnCheckedChangeListener OnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 标线开关
            if (isChecked) {
                leftLineLayout.setVisibility(View.VISIBLE);
                rightLineLayout.setVisibility(View.VISIBLE);
            } else {
                leftLineLayout.setVisibility(View.INVISIBLE);
                rightLineLayout.setVisibility(View.INVISIBLE);
            }
            SharedPreferences settings = getSharedPreferences("viewr_pref", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // 按钮状态保存到preferences
            editor.putBoolean("isShowLine", isChecked);
            editor.commit();
        }
    };


    /********************************************************
     * 手势控制
     */


    protected int verticalMinDistance = 180;
    protected int minVelocity = 0;
    private void initGesture() {
        // The activity itself is the gesture listener, and each gesture callback below returns
        // false, so no gesture is consumed.
        mGestureDetector = new GestureDetector(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the detector before normal dispatch, so child views still receive
        // it.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
    /*******************************************************
     * 按键相关事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of Back is handled here, and it is consumed; repeats from
        // holding the key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // mExitTime starts at 0, so the first press always shows the hint. A second press within
        // 2000 ms closes: presses 1500 ms apart exit, while presses 2500 ms apart show the hint
        // again and restart the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            //关闭摄像头
            Close();
            finish();
        }
    }

    public void Close() {
        // isVideo is reset so that a new connection would start the timer again. The views are
        // paused and nulled, so onStop's null checks skip them.
        isVideo = true;
        mUSBMonitor.destroy();
        mUSBMonitor.unregister();
        mCameraHandlerL.close();
        mCameraHandlerR.close();
        if (mUVCCameraViewL != null){
            mUVCCameraViewL.onPause();
            mUVCCameraViewL = null;
        }
        if (mUVCCameraViewR != null){
            mUVCCameraViewR.onPause();
            mUVCCameraViewR = null;
        }
    }
}
