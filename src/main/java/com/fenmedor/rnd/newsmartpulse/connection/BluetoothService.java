/*
 * Keeps the app's single Bluetooth link object and the settings every implementation shares. A
 * subclass does the scanning and linking behind the five abstract methods and reports results only
 * through the protected post methods, each of which queues a Runnable on the main-looper Handler.
 * createServiceInstance must run before getInstance returns anything, and callbacks should be set
 * before scanning or connecting, since events that run with no callback set are dropped.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * One Bluetooth link for the whole app. createServiceInstance builds the implementation named by
 * its class and getInstance returns it. Every scan and link event reaches the callbacks on the main
 * thread.
 */
public abstract class BluetoothService {
    // States given to OnBluetoothEventCallback.onStateChange
    protected static final int STATE_CONNECT_FAILED = 0;
    protected static final int STATE_CONNECTING = 1;
    protected static final int STATE_CONNECTED = 2;
    // services found and notifications on: the link can carry data
    protected static final int STATE_READY = 3;
    // the scan ran its time without being stopped
    protected static final int STATE_SCAN_FAIL = 4;
    protected static final int STATE_DISCONNECTED = 5;
    protected static final int STATE_NO_SERVICE = 6;

    /**
     * Null until createServiceInstance first runs; replaced on each later call.
     */
    private static BluetoothService sInstance;

    protected final Context mContext;
    protected final String mDeviceName;
    protected final int mScanSeconds;
    /**
     * Bound to the main looper, so every post method and the subclass's scan timeout run on the UI
     * thread whatever thread raised the event.
     */
    protected final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnBluetoothScanCallback mScanCallback;
    /**
     * Both callbacks are read when a posted Runnable runs, not when it is posted: replacing or
     * clearing one also redirects or drops events already queued.
     */
    private OnBluetoothEventCallback mEventCallback;

    /**
     * deviceName is the name reported for a connected device that gives none; scanSeconds is how
     * long a scan runs before it is reported as failed. A previous instance is stopped.
     */
    public static void createServiceInstance(Class<? extends BluetoothService> cls, Context context,
                                             String deviceName, int scanSeconds) {
        if (sInstance != null) {
            // The old instance's scan and link are stopped before it is replaced, so they do not
            // outlive it.
            sInstance.stopService();
        }
        try {
            // getConstructor finds only a public (Context, String, int) constructor; without one,
            // or if it throws, the failure comes back as IllegalArgumentException and sInstance
            // keeps the stopped old instance.
            sInstance = cls.getConstructor(Context.class, String.class, int.class)
                    .newInstance(context, deviceName, scanSeconds);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
    }

    public static BluetoothService getInstance() {
        return sInstance;
    }

    /**
     * Instances come from createServiceInstance, which calls the subclass's public constructor
     * with these arguments.
     */
    protected BluetoothService(Context context, String deviceName, int scanSeconds) {
        mContext = context;
        mDeviceName = deviceName;
        mScanSeconds = scanSeconds;
    }

    public void setOnScanCallback(OnBluetoothScanCallback callback) {
        mScanCallback = callback;
    }

    public void setOnEventCallback(OnBluetoothEventCallback callback) {
        mEventCallback = callback;
    }

    public abstract void startScan();

    public abstract void stopScan();

    public abstract void connect(BluetoothDevice device);

    public abstract void write(byte[] data);

    public abstract void stopService();

    protected void postDeviceDiscovered(final BluetoothDevice device, final int rssi) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanCallback != null) mScanCallback.onDeviceDiscovered(device, rssi);
            }
        });
    }

    protected void postScanStarted(final boolean started) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mScanCallback == null) return;
                if (started) mScanCallback.onStartScan();
                else mScanCallback.onStopScan();
            }
        });
    }

    protected void postState(final int state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventCallback != null) mEventCallback.onStateChange(state);
            }
        });
    }

    protected void postDataRead(final byte[] data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The length passed always equals the array's length.
                if (mEventCallback != null) mEventCallback.onDataRead(data, data.length);
            }
        });
    }

    protected void postDataWrite(final byte[] data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventCallback != null) mEventCallback.onDataWrite(data);
            }
        });
    }

    protected void postDeviceName(final String name) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEventCallback != null) mEventCallback.onDeviceName(name);
            }
        });
    }

    public interface OnBluetoothScanCallback {
        void onDeviceDiscovered(BluetoothDevice device, int rssi);

        void onStartScan();

        void onStopScan();
    }

    public interface OnBluetoothEventCallback {
        void onDataRead(byte[] buffer, int length);

        void onStateChange(int state);

        void onDataWrite(byte[] buffer);

        void onDeviceName(String deviceName);

        void onToast(String message);
    }
}
