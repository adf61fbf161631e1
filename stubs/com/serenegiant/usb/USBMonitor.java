/*
 * Stand-in for the UVC camera library's USBMonitor (no registry serves that library), over
 * Android's own UsbManager: attach/detach broadcasts, permission requests and connections.
 */
package com.serenegiant.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns Android USB broadcasts into OnDeviceConnectListener calls. register creates the permission
 * PendingIntent and the receiver. requestPermission either connects an already permitted device on
 * the main thread or asks UsbManager for permission. processConnect keeps one control block per
 * device and reports createNew true only the first time. A detach removes that block and reports
 * disconnect before detach, and after unregister no new connection is made.
 */
public final class USBMonitor {
    private static final String ACTION_USB_PERMISSION = "com.serenegiant.USB_PERMISSION";

    public interface OnDeviceConnectListener {
        void onAttach(UsbDevice device);
        void onConnect(UsbDevice device, UsbControlBlock ctrlBlock, boolean createNew);
        void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
        void onDettach(UsbDevice device);
        void onCancel(UsbDevice device);
    }

    /** The connection granted for one device. */
    public static final class UsbControlBlock {
        /**
         * Control blocks in this stub hold no device connection, unlike the library, whose
         * UsbControlBlock opens the device through UsbManager.
         */
        private UsbControlBlock() {
        }
    }

    private final Context mContext;
    private final UsbManager mUsbManager;
    private final OnDeviceConnectListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<UsbDevice, UsbControlBlock> mCtrlBlocks = new HashMap<UsbDevice, UsbControlBlock>();
    private PendingIntent mPermissionIntent;

    public USBMonitor(Context context, OnDeviceConnectListener listener) {
        mContext = context;
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mListener = listener;
    }

    public synchronized void register() {
        if (mPermissionIntent != null) {
            return;
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(mContext.getPackageName());
        mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_MUTABLE);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mContext.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /** May be called again, and before or after destroy. */
    public synchronized void unregister() {
        if (mPermissionIntent == null) {
            return;
        }
        mPermissionIntent = null;
        mContext.unregisterReceiver(mUsbReceiver);
    }

    public synchronized void destroy() {
        unregister();
        mCtrlBlocks.clear();
    }

    /** The attached devices that filter matches, in a list the caller may change. */
    public List<UsbDevice> getDeviceList(DeviceFilter filter) {
        List<UsbDevice> devices = new ArrayList<UsbDevice>();
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            if (filter.matches(device)) {
                devices.add(device);
            }
        }
        return devices;
    }

    public int getDeviceCount() {
        return mUsbManager.getDeviceList().size();
    }

    /** A device already permitted connects on the main thread; others are asked for. */
    public synchronized void requestPermission(final UsbDevice device) {
        if (mUsbManager.hasPermission(device)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    processConnect(device);
                }
            });
        } else if (mPermissionIntent != null) {
            mUsbManager.requestPermission(device, mPermissionIntent);
        }
    }

    /** Connects a permitted device while registered; createNew is false for one connected before. */
    private void processConnect(UsbDevice device) {
        UsbControlBlock ctrlBlock;
        boolean createNew;
        synchronized (this) {
            if (mPermissionIntent == null) {
                return;
            }
            ctrlBlock = mCtrlBlocks.get(device);
            createNew = ctrlBlock == null;
            if (createNew) {
                ctrlBlock = new UsbControlBlock();
                mCtrlBlocks.put(device, ctrlBlock);
            }
        }
        mListener.onConnect(device, ctrlBlock, createNew);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    processConnect(device);
                } else {
                    mListener.onCancel(device);
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                mListener.onAttach(device);
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbControlBlock ctrlBlock;
                synchronized (USBMonitor.this) {
                    ctrlBlock = mCtrlBlocks.remove(device);
                }
                if (ctrlBlock != null) {
                    mListener.onDisconnect(device, ctrlBlock);
                }
                mListener.onDettach(device);
            }
        }
    };
}
