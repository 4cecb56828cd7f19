/*
 * Connects the app to a sensor device over Bluetooth LE through one of two transports and turns
 * the frames it sends back into messages for mHandler. On the GATT path, the platform LE scanner
 * finds a device advertised as "Smart Pulse #00" and connects to it. Service discovery then
 * enables notifications on one characteristic, and commands are written to another, one at a time,
 * paced by the connector's queue and the available flag. On the other path, a BluetoothService
 * singleton scans, connects and writes for a device named "Smart PulseTEST", and conn.BLUETOOTH
 * records the chosen path (0 none yet, 1 GATT scan, 2 service). exec turns command codes into byte
 * frames; once a command's write completes, its mode becomes receiveMode, which decides how later
 * frames are decoded into 16-bit readings. Connection progress is copied into static views and
 * fields of SelectUserActivity and into the DeviceConnector status.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

@SuppressLint("NewApi")
public class BLEManagerM {
    private static final String TAG = BLEManagerM.class.getSimpleName();
    private static final int PERMISSION_LOCATION_REQUEST_CODE = 250;

    /**
     * Receives the decoded readings as Message objects: what is MSG_HR_REAL_DATA with the value in
     * arg1 and the interval in arg2, or the bare code 8888 while receiveMode is 5.
     */
    public Handler mHandler;
    Context mContext;
    /**
     * Message codes for mHandler; in this class only MSG_HR_REAL_DATA is sent, plus the literal
     * 8888.
     */
    public static final int MSG_SCANNED_DEVICE = 0;
    public static final int MSG_HR_REAL_DATA = 1;
    public static final int MSG_HR_SAVED_DATA = 2;
    public static final int MSG_HR_INVALID_SAVED_DATA = 3;
    public static final int MSG_HR_SAVED_DATA_RECEIVING = 4;
    public static final int MSG_CHANGE_HR_REAL_DATA = 5;
    BluetoothManager mBTManager;
    public BluetoothAdapter mBTAdapter;
    private BluetoothLeScanner    mBLEScanner;
    private Handler uiHandler;
    Handler intervalSendHandler;

    BLEDeviceFinder.Callback callback;
    BLEDeviceFinder bleDeviceFinder;
    BluetoothAdapter bluetoothAdapter;
    Button btnStart, btnStop;
    IntentFilter intentFilter = new IntentFilter();
    ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    /**
     * mConnected is set by the GATT callbacks or by setConnect on the service path. mConnecting is
     * true only between the posted setup after service discovery and onDescriptorWrite, and it
     * keeps a second STATE_CONNECTED from restarting discovery.
     */
    public boolean mConnected, mConnecting, connecting;
    public String deviceAddr = "";
    /**
     * count only ever moves from 0 to 1 on the first received frame; mode is stored from the
     * constructor argument.
     */
    public int count, mode;
    public int dataCnt;
    /**
     * intervalSettingChangeFlag is the mark that makes the GATT disconnect branch clear both
     * interval flags.
     */
    public boolean intervalChangeFlag, intervalSettingChangeFlag;
    /**
     * dataMode counts how many multi-packet frames (9 or 11 bytes) are still accepted for
     * decoding; a frame starting with 0x99 sets it to 1.
     */
    public int dataMode, dataIndex;
    public boolean dataSetChanged;
    public ArrayList<BluetoothDevice> mScannedDevices;
    private final int SCAN_PERIOD = 2000;
    /**
     * Copied from writingMode once a write has gone out, and selects the decoding branch in
     * onDataReceived and onDataReceived2: 2 decodes readings, 5 emits 8888, and any other value
     * ignores the frame.
     */
    public int receiveMode;
    public boolean mScanning;
    /**
     * The command characteristic of the device service, filled in by setDescriptor; it stays null
     * until service discovery succeeds, and every GATT write goes through it.
     */
    BluetoothGattCharacteristic mCharacteristic;
    double buffer[] = new double [100000];
    int lastFN;
    BluetoothDevice mDevice;
    BluetoothGatt mGatt;
    BluetoothGattService curservice;
    /**
     * available is true only when no GATT write is outstanding and the queue was empty at the last
     * completion. It starts false, so exec queues commands until the first onCharacteristicWrite.
     */
    boolean available, waiting;
    /**
     * writingMode holds the mode of the write in flight; commandMode is the mode exec picked for
     * the current command.
     */
    int writingMode, commandMode;
    byte[] waitingVal;
    Activity uiActivity;
    public Queue<ReadyToSendElement> mReadQueue;
    DeviceConnector conn;
    private Handler tHandler = new Handler();
    BluetoothService mBluetoothService;

    //SmartPulse Service
    static final UUID smartpulse_service = UUID.fromString("0000970d-0000-1000-8000-00805f9b34fb");
    /**
     * The standard Client Characteristic Configuration descriptor; writing {0x01, 0x00} to it asks
     * the peripheral to send notifications.
     */
    static final UUID checker_descriptor = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    static final UUID checker_characteristic = UUID.fromString("00004a36-0000-1000-8000-00805F9B34FB");
    static final UUID comm_characteristic = UUID.fromString("00004A35-0000-1000-8000-00805F9B34FB");

    /**
     * Incremented on each accepted GATT connection and reset to 0 on disconnect.
     */
    public int connectDiviceCnt = 0;

    public boolean dscFlag = false;
    public boolean characteristicFlag;
    public static boolean offDevice;

    /**
     * Does all setup only when the device has a Bluetooth adapter. It starts an LE scan with
     * mScanCallback (the GATT path) and creates the BluetoothService singleton for the service
     * path, then registers this object's scan and event callbacks on that singleton. The two paths
     * race, and whichever device name is seen first decides conn.BLUETOOTH.
     */
    public BLEManagerM(Context cx, Handler h, int m, String devAddr, DeviceConnector conn, Activity uiActivity)
    {
        this.uiActivity = uiActivity;
        deviceAddr = devAddr;
        mHandler = h;
        mode = m;
        mScannedDevices = new ArrayList<BluetoothDevice>();
        this.conn = conn;


        mBTManager = (BluetoothManager)cx.getSystemService(Context.BLUETOOTH_SERVICE);
        mBTAdapter = mBTManager.getAdapter();
        mContext = cx;

        // Bluetooth Low Energy 스캐너 사용 목적 선언
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mBTAdapter != null) {
            mBLEScanner = mBTAdapter.getBluetoothLeScanner();
        }
        if (mBTAdapter != null) {
            mContext = cx;
            // Both handlers post to the main looper, so the delayed setup after service discovery,
            // including the one-second sleep in setDescriptor, runs on the UI thread.
            uiHandler = new Handler(cx.getMainLooper());
            intervalSendHandler = new Handler(cx.getMainLooper());

            // The finder callback is only built while the adapter is on or turning on; its methods
            // only log.
            if ((BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) ||
                    (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON)) {

                callback = new BLEDeviceFinder.Callback() {
                    @Override
                    public void onDeviceFound(BluetoothDevice device) {
                        Log.i("BLEDeviceFinder.CB", "onDeviceFound name = " + device.getName());

                    }

                    @Override
                    public void onFinishedCallback() {
                        Log.i("BLEDeviceFinder.CB", "onFinishedCallback");

                        if (!mConnected && ! mConnecting) {

                        }
                    }

                    @Override
                    public void onStartCallback() {
                        Log.i("BLEDeviceFinder.CB", "onStartCallback");

                    }

                    @Override
                    public void onDataRecv() {

                        Log.i(TAG, "onDataRecv");
                    }
                };
            }

            Log.i(TAG, "BLEManagerM");

            if (bleDeviceFinder != null) {
                bleDeviceFinder.unregisterReciever();
                Log.i(TAG, "unregisterReciever");
            }
            Log.i(TAG, "bleDeviceFinder : " + (bleDeviceFinder == null));

            // The finder is created with the callback built above.
            bleDeviceFinder = new BLEDeviceFinder(cx, callback);
            Log.i(TAG, "bleDeviceFinder : " + (bleDeviceFinder == null));

            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            intentFilter.addAction(BluetoothDevice.ACTION_UUID);
            intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);

            mBLEScanner = mBTAdapter.getBluetoothLeScanner();

            // getBluetoothLeScanner can return null while the adapter is off, so the scan starts
            // only when a scanner exists; the ACTION_STATE_CHANGED receiver branch starts it later
            // when the adapter turns on.
            if (mBLEScanner != null) {
                Log.i(TAG, "mScanCallback");

                mBLEScanner.startScan(mScanCallback);
            }

            if (bleDeviceFinder == null) {
                Log.i(TAG, "registerReciever");
                cx.registerReceiver(mReceiver, intentFilter);
            }

            // Creates the shared service with the device name that setBluetoothCallback later
            // matches, and this manager keeps the singleton instance.
            BluetoothService.createServiceInstance(BluetoothLeService.class, mContext, "Smart PulseTEST", 20);

            mBluetoothService = BluetoothService.getInstance();
            setBluetoothCallback();
        }
    }

    public void initBTAdapter() {
        mBTAdapter = mBTManager.getAdapter();
    }

    /**
     * Called from the posted setup after service discovery, on API level M and above.
     */
    public void intervalSettingCheck(){
        intervalChangeFlag = true;
        if(mGatt.getDevice().getName().equals("Smart Pulse #00") && intervalChangeFlag == false) {
            intervalSendHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intervalChangeP();
                }
            }, 300);

            intervalSendHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    intervalChangeS();
                    try {
                        Thread.sleep(400);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    mGatt.disconnect();
                    mConnected = false;

                    try {
                        Thread.sleep(1000);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    mBLEScanner.stopScan(mScanCallback);
                    mBLEScanner.startScan(mScanCallback);
                }
            }, 400);
            intervalChangeFlag = true;
        }else{
            // The GATT disconnect handler reads this flag and clears both interval flags when it
            // is set.
            intervalSettingChangeFlag = true;
        }
    }

    //SmartPulse Service Find and Connect
    @SuppressLint("NewApi")
    public ScanCallback mScanCallback = new ScanCallback(){

        @SuppressLint("NewApi")
        @Override
        public void onScanResult(int callbackType, final ScanResult result){
            processResult(result);
        }

        @SuppressLint("NewApi")
        @Override
        public void onBatchScanResults(List<ScanResult> results){
            for(ScanResult result : results){
                processResult(result);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onScanFailed(int errorCode){
        }

        // Scan results arrive on a binder thread; hopping to the UI thread puts the checks and the
        // mDevice latch on one thread, so repeated results for the same device open only one GATT
        // connection.
        private void processResult(final ScanResult result){
            uiActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Accepts only a device named "Smart Pulse #00", and only while nothing is
                    // connected and no device is latched; mDevice is cleared again in the
                    // disconnect branch of mGattCallback.
                    if((result.getDevice().getName() != null)&&(mConnected == false)&&(mDevice == null)&&result.getDevice().getName().equals("Smart Pulse #00")){
                        mDevice = result.getDevice();

                        Log.i(TAG, "le scanner proc , " + mDevice.getAddress() + ", device : " + result.getScanRecord().getServiceUuids().toString());

                        // autoConnect is true, so the stack connects whenever the device is in
                        // range instead of failing after a direct-connect timeout.
                        mGatt = mDevice.connectGatt(mContext, true, mGattCallback);
                    }
                }
            });
        }
    };

    //SmartPulse's Services, Characteristic, Descriptor
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        // Runs on a Binder thread. It drives the GATT path: connected leads to service discovery,
        // and disconnected resets the session state and restarts the LE scan.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Log.i(TAG, "connnection State : " + status);

            // If the adapter is still turning on and nothing is connected, the scanner is fetched
            // again and the scan restarted.
            if(mBTAdapter != null && (connecting == false && mConnected == false) && BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON){
                mBLEScanner = mBTAdapter.getBluetoothLeScanner();
                mBLEScanner.startScan(mScanCallback);
            }

            if(newState == BluetoothProfile.STATE_DISCONNECTED){
                mConnected = false;
            }


            Log.i(TAG, "Connection state :  " + newState + ", mConnected = " + mConnected);
            if(newState == BluetoothProfile.STATE_CONNECTING){
                Log.i(TAG, "ble STATE_CONNECTING");
            }

            else if(newState == BluetoothProfile.STATE_CONNECTED){
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.i(TAG, "Connection state :  " + newState + ", mConnected = " + mConnected + ", mScanning = " + mScanning);

                    // Guards against a repeat STATE_CONNECTED starting a second discovery while
                    // setup is in progress or done.
                    if(mConnected != true && mConnecting != true){
                        Log.i(TAG, "ble connected cnt = " + mDevice.getName());

                        mConnected = true;
                        gatt.discoverServices();
                        connectDiviceCnt++;
                    }
                }
            }
            else if(newState == BluetoothProfile.STATE_DISCONNECTING){
                Log.i(TAG, "ble disconnecting");
            }
            else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                // Clears the interval flags only when intervalSettingCheck took its else branch,
                // so the next session starts with intervalChangeFlag false.
                if(intervalSettingChangeFlag == true){
                    intervalChangeFlag = false;
                    intervalSettingChangeFlag = false;
                }
                connectDiviceCnt = 0;
                mConnected = false;
                // Clearing mDevice re-opens the latch in processResult, so the next matching scan
                // result connects again.
                mDevice = null;

                Log.i(TAG, "ble disconnected");
                mBTAdapter = null;

                Log.i(TAG, "Connection state :  " + newState + ", mConnected = " + mConnected + ", mScanning = " + mScanning);
                mBTAdapter = mBTManager.getAdapter();
                // Restarts the scan only while the adapter is on or turning on; stopping first
                // keeps the same callback from being registered twice.
                if((BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON)||(BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON)) {
                    mBLEScanner.stopScan(mScanCallback);
                    mBLEScanner.startScan(mScanCallback);
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            Log.i(TAG, "onServicesDiscovered");

            // Looks the device service up on mGatt, the connection opened in processResult, rather
            // than on the gatt argument.
            BluetoothGattService s =  mGatt.getService(smartpulse_service);
            List<BluetoothGattService> services = mGatt.getServices();

            for(BluetoothGattService svc : services){
                Log.i(TAG, "sx : " + svc.getUuid() + ", " + svc.getType());
            }

            // Without the device service nothing is set up and no descriptor is written, so the
            // connection stays in its current state.
            if(s == null) {
                Log.i(TAG, "Num of services : " + gatt.getServices().size());
            } else {
                Log.i(TAG, "services not null: " + gatt.getServices().size());
                // Setup is posted to the main looper after 10 ms instead of running on the binder
                // callback thread.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDevice != null) {
                            // dscFlag makes setup run once per discovery; it is cleared by
                            // setDescriptor, onDescriptorWrite or a failed lookup.
                            if (dscFlag == false) {
                                dscFlag = true;
                                // Marks setup in progress so onConnectionStateChange does not
                                // start a second discovery meanwhile.
                                mConnecting = true;
                                mBTAdapter = mBTManager.getAdapter();

                                // Fetches the service again on the UI thread; curservice keeps it
                                // for setDescriptor.
                                BluetoothGattService s = mGatt.getService(smartpulse_service);
                                curservice = s;
                                List<BluetoothGattService> services = mGatt.getServices();
                                if (s != null) {
                                    Log.i(TAG, "service : " + s + s.getUuid());
                                }

                                if (s == null) {
                                    mConnected = false;
                                }

                                for (BluetoothGattService svc : services) {
                                    Log.i(TAG, "sx : " + svc.getUuid() + ", " + svc.getType());
                                }


                                if (s != null) {
                                    setDescriptor(curservice);
                                    Log.i("device connect", "ddd");

                                    // On older API levels the interval step is skipped and the
                                    // flag is set directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        intervalSettingCheck();
                                        Log.i(TAG, "intervalSettingCheck()");
                                    } else {
                                        intervalChangeFlag = true;
                                    }
                                } else {

                                    Log.i(TAG, "services null: ");
                                    // Asks for discovery again and re-opens dscFlag, so the next
                                    // onServicesDiscovered can retry the setup.
                                    mGatt.discoverServices();
                                    dscFlag = false;
                                }
                            }
                        } else {
                            Log.i(TAG, "device null ");
                            mBLEScanner.stopScan(mScanCallback);
                            mBLEScanner.startScan(mScanCallback);
                        }

                    }
                }, 10);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // Notifications from the checker characteristic enabled in setDescriptor arrive here
            // and are decoded by receiveMode.
            onDataReceived(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            Log.i(TAG, "cWrite");
            // The write that just finished decides how replies are decoded: its mode moves into
            // receiveMode, so after CMD_SENSING_START (mode 2) incoming frames become readings.
            receiveMode = writingMode;
            writingMode = 0;
            lastFN = 0;
            // Android GATT allows one outstanding operation, so the next queued command goes out
            // only from this completion callback. If nothing is queued, available lets exec write
            // directly.
            if (!conn.mReadQueue.isEmpty()) {
                available = false;
                ReadyToSendElement e = conn.mReadQueue.poll();
                mCharacteristic.setValue(e.val);
                writingMode = e.mode;
                ReceivedDataLogger.initFile(1, e.val[0]);

                gatt.writeCharacteristic(mCharacteristic);
            } else {
                // This is the only place available becomes true on the GATT path, so the first
                // completion (the 0xDD write from onDescriptorWrite) opens direct writes.
                available = true;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            Log.i(TAG, "dWrite");

            // The descriptor write completing is what marks the GATT path as connected.
            mConnected = true;
            mConnecting = false;
            // as setConnect does on the other path: the measurement cards read it from the connector
            conn.mConnectionStatus = DeviceConnector.CONNECTED_BLE;

            // Clears dscFlag so a later service discovery can run the setup again.
            dscFlag = false;

            byte[] val = new byte[3];
            val[0] = (byte)0xDD; val[1] = 1; val[2] = 0;
            // Writes a three-byte 0xDD frame, the same one showDisplay and destroy send; its
            // completion triggers onCharacteristicWrite, which drains any queued commands.
            mCharacteristic.setValue(val);
            gatt.writeCharacteristic(mCharacteristic);

            // GATT callbacks do not run on the UI thread, so the static views of
            // SelectUserActivity are updated through runOnUiThread.
            uiActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String temp = mContext.getResources().getString(R.string.st_connected);
                    SelectUserActivity.mainActionBar.setTitle(temp);
                    SelectUserActivity.state_txt.setText(temp);

                    if(temp.equals(mContext.getResources().getString(R.string.st_connected))){
                        SelectUserActivity.progressBar.setVisibility(View.GONE);
                        SelectUserActivity.bluetooth.setVisibility(View.VISIBLE);
                    }else{
                        SelectUserActivity.progressBar.setVisibility(View.VISIBLE);
                        SelectUserActivity.bluetooth.setVisibility(View.GONE);
                    }
                }
            });

        }
    };
    /**
     * Sleeps one second on the calling thread (the main looper when reached from service
     * discovery). It then enables notifications on the checker characteristic, keeps the command
     * characteristic in mCharacteristic, and stops the LE scan. It needs both characteristics and
     * the descriptor to exist in the service.
     */
    public void setDescriptor(BluetoothGattService s){
        try {
            Thread.sleep(1000);
        }catch (InterruptedException e){
            e.printStackTrace();
        }

        if (s != null) {
            BluetoothGattCharacteristic checker = s.getCharacteristic(checker_characteristic);
            mCharacteristic = s.getCharacteristic(comm_characteristic);

            // The descriptor write completes asynchronously in onDescriptorWrite, which marks the
            // connection established.
            BluetoothGattDescriptor dsc = checker.getDescriptor(checker_descriptor);

            //Set Descriptor
            byte[] value = new byte[2];
            // {0x01, 0x00} is the standard CCCD value for enabling notifications (0x0002 would
            // enable indications).
            value[0] = (byte)(0x01);
            value[1] = (byte)(0x00);


            dsc.setValue(value);
            mGatt.writeDescriptor(dsc);
            // setCharacteristicNotification only enables local delivery to
            // onCharacteristicChanged; the descriptor write above is what tells the peripheral to
            // send.
            mGatt.setCharacteristicNotification(checker, true);

            // With a device connected the scan stops, so processResult sees no further results.
            mBLEScanner.stopScan(mScanCallback);
            Log.i("device connect", "setDescriptor success");

            dscFlag = false;
        }

    }

    // getData
    private void onDataReceived(BluetoothGattCharacteristic received) {
        // Decodes a GATT notification. The frame layout depends on receiveMode and on whether a
        // 0x99 frame opened a multi-packet window.
        byte[] val = received.getValue();

        // Sets dataMode to 1, so this frame (if it is 9 or 11 bytes) or the next such frame is
        // decoded, after which dataMode falls back to 0.
        if ((val[0] & 0xFF) == 0x99) { // Handle Multi-packet Resp
            dataMode = 1;
            dataIndex = 0;
            dataSetChanged = true;
        }

        if (count == 0) {
            count++;
        }

        // Only modes 2 and 5 act; case 5 falls through to default, which does nothing more.
        switch (receiveMode) {
            case 2:
                try {
                    // A single reading frame: bytes 0 and 1 are 0x55 0x04, then a big-endian value
                    // and a big-endian interval. For 55 04 00 48 03 20 this gives hrval 0x0048 =
                    // 72 and interval 0x0320 = 800.
                    if ((val[0] == (byte)0x55) && (val[1] == (byte)0x04)) {

                        dataCnt ++;
                        int hrval = ((val[2] & 0xff) * 256 + (val[3] & 0xff));
                        int interval = ((val[4] & 0xff) * 256 + (val[5] & 0xff));

                        mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                    } else if ((dataMode > 0) && (val.length == 9)) {

                        // A 9-byte frame carries four big-endian values in bytes 1–2, 3–4, 5–6 and
                        // 7–8, each sent with interval 0; for bytes 1–2 of 00 4B the value is 75.
                        for (int i = 0; i < 4; i ++) {
                            dataCnt ++;
                            int hrval = ((val[i * 2 + 1] & 0xff) * 256 + (val[i * 2 + 2] & 0xff));
                            int interval = 0;
                            mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                        }
                        // Consumes the window opened by the 0x99 frame, so later 9-byte frames are
                        // ignored until another 0x99 arrives.
                        dataMode--;
                    } else if ((dataMode > 0) && (val.length == 11)) {

                        // An 11-byte frame has the same four values, plus a big-endian interval in
                        // bytes 9–10 that is attached only to the fourth message.
                        for (int i = 0; i < 4; i ++) {
                            dataCnt ++;
                            int hrval = ((val[i * 2 + 1] & 0xff) * 256 + (val[i * 2 + 2] & 0xff));
                            int interval = 0;
                            if (i == 3) {
                                interval = ((val[9] & 0xff) * 256 + (val[10] & 0xff));
                                mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                            } else {
                                mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                            }
                        }
                        dataMode--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Mode 5 is set by CMD_REMOVE_DATA; every frame then posts code 8888 with no payload.
            case 5:
                mHandler.obtainMessage(8888).sendToTarget();

            default:
                break;
        }
    }
    /**
     * Builds a command frame and sends it on the active transport. It returns false only when
     * nothing is connected (and then sets the connector status to CONNECTED_NONE); queued or sent
     * commands return true.
     */
    public boolean exec(int ecode, int offset) {
        if (!mConnected) {
            SelectUserActivity.connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
            Log.i(TAG, "No connection!");
            return false;
        }
        int commandByte = 0;
        byte[] val;
        commandMode = 0;
        // The time command is the only 9-byte frame: 0x68, 1, 6, then six one-byte fields for year
        // minus 2000, month, day, hour, minute and second.
        if (ecode == DeviceConnector.CMD_SENDING_TIME) {
            Calendar calendar = Calendar.getInstance();
            val = new byte[9];
            val[0] = (byte) 0x68;
            val[1] = 1;
            val[2] = 6;
            val[3] = (byte)(calendar.get(Calendar.YEAR) - 2000 & 0xFF);
            // Calendar.MONTH counts from 0, so adding 1 sends 1 to 12.
            val[4] = (byte)((calendar.get(Calendar.MONTH) + 1) & 0xFF);
            val[5] = (byte)(calendar.get(Calendar.DATE) & 0xFF);
            val[6] = (byte)(calendar.get(Calendar.HOUR_OF_DAY) & 0xFF);
            val[7] = (byte)(calendar.get(Calendar.MINUTE) & 0xFF);
            val[8] = (byte)(calendar.get(Calendar.SECOND) & 0xFF);
            Log.i(TAG, "setting : " + val[3] + ", " + val[4] + ", " + val[5] + ", " + val[6]);
        } else {
            Log.i(TAG, "exec : " + ecode + ", " + offset);
            // An ecode not listed here leaves commandByte and commandMode at 0, so a 0x00 frame is
            // sent and replies to it are not decoded.
            switch (ecode) {
                case DeviceConnector.CMD_DISPLAY_ON:
                    commandByte = 0xdd & 0xff;
                    commandMode = 3;
                    break;
                case DeviceConnector.CMD_TRANSMIT_DATA:
                    // The offset picks a sub-command: CMD_TRANSMIT_DATA with offset 2 sends 0x33,
                    // CMD_REMOVE_DATA with offset 2 sends 0x63, and CMD_TOGGLE_BUZZ with offset 1
                    // sends 0x97.
                    commandByte = 0x31 + offset;
                    commandMode = 1;
                    break;
                case DeviceConnector.CMD_REMOVE_DATA:
                    commandByte = 0x61 + offset;
                    commandMode = 5;
                    break;
                case DeviceConnector.CMD_SENSING_START:
                    commandByte = 0x55 & 0xff;
                    commandMode = 2;
                    break;
                case DeviceConnector.CMD_SENSING_STOP:
                    commandByte = 0xaa & 0xff;
                    commandMode = 3;
                    break;
                case DeviceConnector.CMD_TOGGLE_BUZZ:
                    commandByte = 0x96 + offset;
                    commandMode = 3;
                    Log.i(TAG, "send BLEManagerGoogle 0x65");
                    break;
            }
            // All other commands are three bytes: the command byte, then 1 and 0.
            val = new byte[3];
            val[0] = (byte)(commandByte & 0xFF);
            val[1] = 1;
            val[2] = 0;
        }
        // The service path writes at once and sets receiveMode right away, since it has no
        // write-complete callback here. The frame is also added to conn.mReadQueue, which
        // onCharacteristicWrite drains on the GATT path.
        if(conn.BLUETOOTH == 2){
            waiting = false;
            available = false;
            writingMode = commandMode;
            ReceivedDataLogger.initFile(1, val[0]);
            mBluetoothService.write(val);
            receiveMode = writingMode;
            writingMode = 0;
            lastFN = 0;
            available = true;

            waitingVal = val;
            waiting = true;
            conn.mReadQueue.add(new ReadyToSendElement(commandMode, val));
            return true;
        }else {
            // On the GATT path, a write goes out directly only when no other write is pending;
            // otherwise it waits in the queue and onCharacteristicWrite sends it, in order.
            if (available) {
                waiting = false;
                available = false;
                mCharacteristic.setValue(val);
                writingMode = commandMode;
                ReceivedDataLogger.initFile(1, val[0]);
                mGatt.writeCharacteristic(mCharacteristic);
            } else {
                waitingVal = val;
                waiting = true;
                conn.mReadQueue.add(new ReadyToSendElement(commandMode, val));
            }
            return true;
        }

    }


    /**
     * Sets dataSetChanged and writes the three-byte 0x99 frame straight to the command
     * characteristic; it needs the GATT setup to have filled mCharacteristic and mGatt.
     */
    public void packetSizeChange() {
        dataSetChanged = true;

        byte[] val = new byte[3];
        val[0] = (byte)0x99; val[1] = 1; val[2] = 0;

        Log.i(TAG, "packetSizeChange" + val[0] + "," + val[1] + "," + val[2]);

        mCharacteristic.setValue(val);
        mGatt.writeCharacteristic(mCharacteristic);
    }


    /**
     * Writes a fixed 9-byte frame with header 0x77, 1, 6 and payload 0, 12, 0, 30, 0, 0; it shares
     * its payload with intervalChangeS, which only differs in the 0x88 header.
     */
    public void intervalChangeP(){
        byte[] val = new byte[9];
        val[0] = (byte)0x77; val[1] = 1; val[2] = 6;
        val[3] = 0; val[4] = 12; val[5] = 0; val[6] = 30; val[7] = 0; val[8] = 0;

        Log.i(TAG,"intervalChangeP" + val[0] + "," + val[1] + "," + val[2] + "," + val[3] + "," + val[4] + "," + val[5] + "," + val[6] + "," + val[7] + "," + val[8]);

        mCharacteristic.setValue(val);
        mGatt.writeCharacteristic(mCharacteristic);
    }

    public void intervalChangeS(){
        byte[] val = new byte[9];
        val[0] = (byte)0x88; val[1] = 1; val[2] = 6;
        val[3] = 0; val[4] = 12; val[5] = 0; val[6] = 30; val[7] = 0; val[8] = 0;

        Log.i(TAG,"intervalChangeS" + val[0] + "," + val[1] + "," + val[2] + "," + val[3] + "," + val[4] + "," + val[5] + "," + val[6] + "," + val[7] + "," + val[8]);

        mCharacteristic.setValue(val);
        mGatt.writeCharacteristic(mCharacteristic);
    }


    /**
     * Handles adapter state changes and pairing requests delivered through intentFilter; the
     * found, discovery-started and discovery-finished actions are matched but do nothing.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.i("onReceive","onReceive");

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Log.i("BLE", "ACTION_STATE_CHANGED : " + action.toString());

                // EXTRA_STATE is read with ERROR as the default, so an intent without the extra
                // matches none of the branches below.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // When the adapter comes back on, the adapter and scanner are fetched again,
                // because a scanner from before the adapter went off is not used again.
                if (state == BluetoothAdapter.STATE_ON) {
                    mBTAdapter = mBTManager.getAdapter();

                    mBLEScanner = mBTAdapter.getBluetoothLeScanner();
                    mBLEScanner.startScan(mScanCallback);
                }
                // On off or turning-off, both the connector status and the activity's own state
                // drop to CONNECTED_NONE, and the title shows the connecting text.
                if ((state == BluetoothAdapter.STATE_OFF)||(state == BluetoothAdapter.STATE_TURNING_OFF)) {
                    SelectUserActivity.connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                    SelectUserActivity.m_connectionState = DeviceConnector.CONNECTED_NONE;

                    String temp = context.getResources().getString(R.string.st_connecting);
                    SelectUserActivity.mainActionBar.setTitle(temp);
                    SelectUserActivity.state_txt.setText(temp);

                    Log.i("BLE", "OFF BLE : ");
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) {
                try {
                    BluetoothDevice blueDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int pinInt = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);

                    Log.d(TAG, "Start Auto Pairing.");
                    // The pairing key is sent as its decimal text, so key 1234 becomes the UTF-8
                    // bytes of "1234"; any exception is logged and pairing is left to the system.
                    byte[] pinBytes = (""+pinInt).getBytes("UTF-8");
                    blueDevice.setPin(pinBytes);

                    //팝업 승인
                    blueDevice.setPairingConfirmation(true);
                } catch (Exception e) {
                    Log.e(TAG, "Error occurs when trying to auto pair");
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * If connected, writes the 0xDD frame once more; if not connected, disconnects, waits 200 ms
     * and closes the GATT handle. A connected GATT is therefore not closed here, and all
     * exceptions from the close sequence are swallowed.
     */
    public void destroy() {
        byte[] val = new byte[3];
        val[0] = (byte)0xDD; val[1] = 1; val[2] = 0;

        Log.i(TAG, "mCharacteristic : " + (mCharacteristic == null) + ", mGatt : " + (mGatt == null) + ", mConnected : " + mConnected);

        // The value is set even when no write follows, so mCharacteristic holds the 0xDD frame
        // afterward.
        if (mCharacteristic != null) {
            mCharacteristic.setValue(val);
        }
        if ((mGatt != null) && (mConnected) && (mCharacteristic != null)) {
            mGatt.writeCharacteristic(mCharacteristic);
        }
        if ((mGatt != null) && (!mConnected)) {
            try {
                mGatt.disconnect();

                Thread.sleep(200);
                mGatt.close();
                Log.i(TAG, "mGatt : " + (mGatt == null));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Does the same decoding as onDataReceived, for frames delivered by BluetoothService. It skips
     * empty buffers, so val[0] is only read when at least one byte is present.
     */
    private void onDataReceived2(byte[] val) {
        if (val.length != 0) {
            if ((val[0] & 0xFF) == 0x99) { // Handle Multi-packet Resp
                dataMode = 1;
                dataIndex = 0;
                dataSetChanged = true;
            }

            if (count == 0) {
                count++;
            }

            switch (receiveMode) {
                case 2:
                    try {
                        if ((val[0] == (byte)0x55) && (val[1] == (byte)0x04)) {

                            dataCnt ++;
                            int hrval = ((val[2] & 0xff) * 256 + (val[3] & 0xff));
                            int interval = ((val[4] & 0xff) * 256 + (val[5] & 0xff));

                            mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                        } else if ((dataMode > 0) && (val.length == 9)) {

                            for (int i = 0; i < 4; i ++) {
                                dataCnt ++;
                                int hrval = ((val[i * 2 + 1] & 0xff) * 256 + (val[i * 2 + 2] & 0xff));
                                int interval = 0;
                                mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                            }
                            dataMode--;
                        } else if ((dataMode > 0) && (val.length == 11)) {

                            for (int i = 0; i < 4; i ++) {
                                dataCnt ++;
                                int hrval = ((val[i * 2 + 1] & 0xff) * 256 + (val[i * 2 + 2] & 0xff));
                                int interval = 0;
                                if (i == 3) {
                                    interval = ((val[9] & 0xff) * 256 + (val[10] & 0xff));
                                    mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, interval).sendToTarget();
                                }
                            }
                            dataMode--;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    mHandler.obtainMessage(8888).sendToTarget();

                default:
                    break;
            }
        }
    }

    // bluetooth function
    private void setBluetoothCallback() {
        //Scan
        mBluetoothService.setOnScanCallback(new BluetoothService.OnBluetoothScanCallback() {

            // The first matching name seen while conn.BLUETOOTH is 0 picks the transport; the scan
            // stops on any match.
            @Override
            public void onDeviceDiscovered(BluetoothDevice device, int rssi ) {
                // "Smart PulseTEST" selects the service path (2), stores the device in conn for
                // reconnects and connects through BluetoothService.
                if(device.getName() != null&&device.getName().equals("Smart PulseTEST")){
                    mBluetoothService.stopScan();

                    if( conn.BLUETOOTH == 0){
                        Log.i(TAG, "::: 수정 블루투스");
                        conn.BLUETOOTH = 2;
                        conn.device = device;
                        connect(device);
                    }
                }
                // "Smart Pulse #00" selects the GATT path (1) and hands scanning to
                // conn.startBLEScan.
                if(device.getName() != null&&device.getName().equals("Smart Pulse #00")){
                    mBluetoothService.stopScan();

                    if( conn.BLUETOOTH == 0){
                        Log.i(TAG, "::: 이전 블루투스");
                        conn.BLUETOOTH = 1;
                        conn.startBLEScan();
                    }
                }
            }
            @Override
            public void onStartScan() {
            }

            @Override
            public void onStopScan() {
            }
        });

        //Service Event Callback
        mBluetoothService.setOnEventCallback(new BluetoothService.OnBluetoothEventCallback() {
            // On the service path, a 3-byte reply is taken as the answer to the 0xDD frame from
            // showDisplay and marks the link connected through setConnect.
            @Override
            public void onDataRead(byte[] buffer, int length) {
                if(buffer.length == 3){
                    Log.i(TAG, "::: 성공!!! : " + buffer.length);

                    setConnect();
                }else{
                    // conn.all counts frames that are neither 9 nor 11 bytes; every non-3-byte
                    // frame, counted or not, is decoded by onDataReceived2.
                    if((buffer.length != 9) && (buffer.length != 11)) {
                        conn.all++;
                    }
                    onDataReceived2(buffer);
                }

            }
            //3초동안 반응없으면 실행한다. or 전송연결 끊겼다면 실행한다.
            @Override
            public void onStateChange(int state) {
                switch (state) {
                    case BluetoothService.STATE_CONNECTING:
                        setConnecting();
                        break;
                    case BluetoothService.STATE_CONNECTED:
                        Log.i(TAG, "::: 연결 : 1");
                        break;
                    // READY writes the 0xDD frame and then waits three seconds for its 3-byte
                    // reply.
                    case BluetoothService.STATE_READY:
                        Log.i(TAG, "::: 통신 : 2");

                        showDisplay();
                        // 3초 안에 연결 응답이 없으면 서비스를 중지한다.
                        Handler timeoutHandler = new Handler();
                        // If setConnect has not set mConnected within 3000 ms, CONNECT_FAIL
                        // becomes 2 and the service is stopped; Handler() binds to the looper of
                        // the thread that delivers this callback.
                        timeoutHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!mConnected) {
                                    try {
                                        Log.i(TAG, "::: 반응 없다 ㅠㅠ");
                                        DeviceConnector.CONNECT_FAIL = 2;
                                        mBluetoothService.stopService();
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }, 3000);
                        break;
                    case BluetoothService.STATE_SCAN_FAIL:
                        setScanFail();
                        SelectUserActivity.state_txt.setText(mContext.getResources().getString(R.string.st_scan_fail));
                        break;
                    // After a disconnect or a failed connect, the status is cleared and, after 100
                    // ms, a reconnect to conn.device is tried. This repeats for as long as these
                    // states keep arriving.
                    case BluetoothService.STATE_DISCONNECTED://연결 끊길시 실행한다.
                        SelectUserActivity.connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                        try {
                            Log.i(TAG, "::: 연결 끊김 ㅠㅠ");
                            Thread.sleep(100);
                            connect(conn.device);
                        } catch (Exception e) {

                        }
                        break;
                    case BluetoothService.STATE_CONNECT_FAILED: // 연결 실패
                        try {
                            Log.i(TAG, "::: 연결 실패 ㅠㅠ");
                            Thread.sleep(100);
                            connect(conn.device);
                        } catch (Exception e) {

                        }
                        break;
                    case BluetoothService.STATE_NO_SERVICE:
                        Log.i(TAG, "::: 서비스 없다 ㅠㅠ");
                        break;
                }
            }
            @Override
            public void onDataWrite(byte[] buffer) {
            }

            @Override
            public void onDeviceName(String deviceName) {

            }

            @Override
            public void onToast(String message) {
            }

        });
    }

    // LE scan with this manager's own callback: a "Smart Pulse #00" it finds is connected over GATT.
    public void scanLeDevice(boolean enable) {
        mScanning = enable;
        mBLEScanner = mBTAdapter.getBluetoothLeScanner();
        if (enable) {
            mBLEScanner.startScan(mScanCallback);
        } else {
            mBLEScanner.stopScan(mScanCallback);
        }
    }

    @SuppressLint("NewApi")
    public void scan() {
        // Starts the service's scan, whose results go to the onDeviceDiscovered callback set in
        // setBluetoothCallback.
        mBluetoothService.startScan();
    }

    /**
     * Connects on the service path; progress comes back through onStateChange.
     */
    public void connect(BluetoothDevice device) {
        mBluetoothService.connect(device);
    }

    public void exit() {
        mBluetoothService.stopService();
    }

    /**
     * Writes the three-byte 0xDD frame through the service; the 3-byte reply to it is what
     * onDataRead treats as the connection confirmation.
     */
    private void showDisplay() {

        byte[] val = new byte[3];
        val[0] = (byte)0xDD; val[1] = 1; val[2] = 0;
        mBluetoothService.write(val);

    }

    /**
     * Returns conn.BLUETOOTH to 0 so that the next scan can pick a transport again, and shows the
     * retry button.
     */
    private void setScanFail() {
        mConnected = false;
        conn.BLUETOOTH = 0;
        conn.CONNECT_FAIL = 0;
        SelectUserActivity.retry_imbtn.setVisibility(View.VISIBLE);
        SelectUserActivity.progressBar.setVisibility(View.GONE);
        SelectUserActivity.bluetooth_stop.setVisibility(View.VISIBLE);
        SelectUserActivity.bluetooth.setVisibility(View.GONE);
    }

    /**
     * Shows progress while the service reports STATE_CONNECTING.
     */
    private void setConnecting() {
        SelectUserActivity.retry_imbtn.setVisibility(View.INVISIBLE);
        SelectUserActivity.progressBar.setVisibility(View.VISIBLE);
        SelectUserActivity.bluetooth_stop.setVisibility(View.GONE);
        SelectUserActivity.bluetooth.setVisibility(View.GONE);
        SelectUserActivity.state_txt.setText(mContext.getResources().getString(R.string.st_connecting));
    }

    /**
     * Marks the service path connected: mConnected lets exec send and stops the READY timeout from
     * stopping the service, and conn.BLUETOOTH = 2 routes exec through BluetoothService.
     */
    private void setConnect() {
        mConnected = true;
        conn.BLUETOOTH = 2;
        conn.CONNECT_FAIL = 0;
        SelectUserActivity.retry_imbtn.setVisibility(View.INVISIBLE);
        SelectUserActivity.progressBar.setVisibility(View.GONE);
        SelectUserActivity.bluetooth_stop.setVisibility(View.GONE);
        SelectUserActivity.bluetooth.setVisibility(View.VISIBLE);
        SelectUserActivity.state_txt.setText(mContext.getResources().getString(R.string.st_connected));

        SelectUserActivity.connector.mConnectionStatus = DeviceConnector.CONNECTED_BLE;
    }
}
