/*
 * Drives one GATT link in a fixed order: startScan reports devices until connect or the timeout
 * stops it, and connect opens the link. On connection it discovers services and turns on
 * notifications from the checker characteristic, then reports STATE_READY once the descriptor
 * write completes. Commands passed to write wait in mWriteQueue and go out one per completed
 * characteristic write, so writes belong after STATE_READY. Every result leaves through the base
 * class's post methods, and mClosing mutes callbacks raised while closeGatt shuts this service's
 * own link.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * BluetoothService over Bluetooth LE (GATT) on the Smart Pulse service BLEManagerM names: notifications from the
 * checker characteristic are read as data, commands go to the comm characteristic one at a time.
 */
@SuppressLint("NewApi")
public class BluetoothLeService extends BluetoothService {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Null when the system gives no adapter; startScan then reports STATE_SCAN_FAIL.
     */
    private final BluetoothAdapter mAdapter;
    private BluetoothLeScanner mScanner;
    private boolean mScanning;
    private BluetoothGatt mGatt;
    /**
     * True only after a successful connect; tells a later disconnect whether to report
     * STATE_DISCONNECTED or STATE_CONNECT_FAILED.
     */
    private boolean mLinked;
    // set while this service closes its own link, so that link's callbacks are not reported
    private boolean mClosing;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
    /**
     * True while one characteristic write is in flight; onCharacteristicWrite clears it and sends
     * the next queued command.
     */
    private boolean mWriting;

    public BluetoothLeService(Context context, String deviceName, int scanSeconds) {
        super(context, deviceName, scanSeconds);
        mAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Each result is passed on as it comes, so the same device can be reported more than
            // once.
            postDeviceDiscovered(result.getDevice(), result.getRssi());
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.i(TAG, "scan failed : " + errorCode);
            stopScan();
            postState(STATE_SCAN_FAIL);
        }
    };

    private final Runnable mScanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            postState(STATE_SCAN_FAIL);
        }
    };

    @Override
    public void startScan() {
        // Fetched on every scan, since it is null while Bluetooth is off.
        mScanner = mAdapter == null ? null : mAdapter.getBluetoothLeScanner();
        if (mScanner == null) {
            postState(STATE_SCAN_FAIL);
            return;
        }
        stopScan();
        mScanning = true;
        postScanStarted(true);
        // With scanSeconds 10 the timeout fires after 10000 ms and reports STATE_SCAN_FAIL even if
        // devices were found, unless stopScan, for example from connect, removed it first.
        mMainHandler.postDelayed(mScanTimeout, mScanSeconds * 1000L);
        mScanner.startScan(mLeScanCallback);
    }

    @Override
    public void stopScan() {
        mMainHandler.removeCallbacks(mScanTimeout);
        if (!mScanning) return;
        mScanning = false;
        if (mScanner != null) mScanner.stopScan(mLeScanCallback);
        postScanStarted(false);
    }

    @Override
    public void connect(BluetoothDevice device) {
        stopScan();
        // Any earlier link is closed first, so at most one BluetoothGatt is held and its queue
        // does not carry over.
        closeGatt();
        postState(STATE_CONNECTING);
        // autoConnect false makes a direct attempt; the outcome arrives in
        // onConnectionStateChange.
        mGatt = device.connectGatt(mContext, false, mGattCallback);
    }

    @Override
    public void write(byte[] data) {
        mWriteQueue.add(data);
        // Only an idle queue is started here; otherwise onCharacteristicWrite sends the command
        // later.
        if (!mWriting) writeNext();
    }

    private void writeNext() {
        byte[] data = mWriteQueue.poll();
        // A command polled while there is no link or no comm characteristic is not sent and not
        // put back.
        if (data == null || mGatt == null || mWriteCharacteristic == null) return;
        mWriting = true;
        mWriteCharacteristic.setValue(data);
        if (!mGatt.writeCharacteristic(mWriteCharacteristic)) {
            Log.i(TAG, "write failed");
            mWriting = false;
        }
    }

    @Override
    public void stopService() {
        stopScan();
        closeGatt();
    }

    private void closeGatt() {
        // Fields are cleared before disconnecting, so writeNext and later calls find no link.
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        mLinked = false;
        mWriteCharacteristic = null;
        mWriteQueue.clear();
        mWriting = false;
        if (gatt != null) {
            mClosing = true;
            gatt.disconnect();
            gatt.close();
            mClosing = false;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (mClosing) return;
            // A connected state with a non-success status falls through both branches and changes
            // nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                mLinked = true;
                postState(STATE_CONNECTED);
                String name = gatt.getDevice().getName();
                postDeviceName(name != null ? name : mDeviceName);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before closeGatt resets it: a dropped working link reports
                // STATE_DISCONNECTED, a link that never came up reports STATE_CONNECT_FAILED.
                boolean wasLinked = mLinked;
                closeGatt();
                postState(wasLinked ? STATE_DISCONNECTED : STATE_CONNECT_FAILED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (mClosing) return;
            BluetoothGattService service = gatt.getService(BLEManagerM.smartpulse_service);
            BluetoothGattCharacteristic checker = service == null ? null : service.getCharacteristic(BLEManagerM.checker_characteristic);
            BluetoothGattDescriptor dsc = checker == null ? null : checker.getDescriptor(BLEManagerM.checker_descriptor);
            mWriteCharacteristic = service == null ? null : service.getCharacteristic(BLEManagerM.comm_characteristic);
            // A missing service, checker characteristic, descriptor or comm characteristic ends
            // here with STATE_NO_SERVICE.
            if (dsc == null || mWriteCharacteristic == null) {
                postState(STATE_NO_SERVICE);
                return;
            }
            // Notifications need both the local enable and the client configuration descriptor
            // written to the device; that write's completion arrives in onDescriptorWrite.
            gatt.setCharacteristicNotification(checker, true);
            dsc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(dsc);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (mClosing) return;
            // Posted whatever the descriptor write's status.
            postState(STATE_READY);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mClosing) return;
            byte[] value = characteristic.getValue();
            // Copied because the array is delivered later on the main thread, by which time the
            // characteristic's value may have changed.
            postDataRead(Arrays.copyOf(value, value.length));
        }

        // From API 33 the value comes as an argument and only this form is called.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            if (mClosing) return;
            postDataRead(Arrays.copyOf(value, value.length));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mClosing) return;
            byte[] value = characteristic.getValue();
            postDataWrite(Arrays.copyOf(value, value.length));
            // The sent command is posted first, then the queue moves on whatever the write status.
            mWriting = false;
            writeNext();
        }
    };
}
