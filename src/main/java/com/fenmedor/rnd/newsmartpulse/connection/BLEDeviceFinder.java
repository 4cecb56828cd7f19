/*
 * Finds nearby Bluetooth devices that offer one service UUID by running classic discovery and then
 * an SDP query on each device found. The constructor registers mReceiver on the given context.
 * After startScan starts discovery, the receiver collects devices into tempDevices, and on the
 * finish broadcast it calls the hidden sdpSearch method on each one. Each later SDP record
 * broadcast is passed to the callback through onDeviceFound, and the receiver stays registered
 * until unregisterReciever is called.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

public class BLEDeviceFinder {
    private Context mContext;
    /**
     * Devices seen in the current discovery, without repeats; the list is replaced by an empty one
     * each time discovery starts.
     */
    private ArrayList<BluetoothDevice> tempDevices = new ArrayList<BluetoothDevice>();
    /**
     * Service UUID passed to every SDP search.
     */
    private final UUID smartpulse_service = UUID.fromString("0000970d-0000-1000-8000-00805f9b34fb");

    private String ACTION_SDP_RECORD;
    private String EXTRA_SDP_SEARCH_RESULT;

    private Callback mCallback;

    /**
     * onStartCallback fires when discovery begins, onFinishedCallback after SDP searches have been
     * requested, and onDeviceFound for each SDP record broadcast.
     */
    public interface Callback {
        public void onStartCallback() ;
        public void onFinishedCallback() ;
        public void onDeviceFound(BluetoothDevice d) ;
        public void onDataRecv() ;
    } ;

    // Constructor
    public BLEDeviceFinder(Context context, Callback callback) {
        mCallback = callback;

        mContext = context ;

        // Hidden BluetoothDevice constants, looked up by reflection
        try {
            // These constants are hidden, so they are read by reflection. If that fails, both
            // fields stay null and the filter below goes without the SDP record action. The
            // status-extra key is stored in EXTRA_SDP_SEARCH_RESULT.
            ACTION_SDP_RECORD = (String)BluetoothDevice.class.getDeclaredField("ACTION_SDP_RECORD").get(null);
            EXTRA_SDP_SEARCH_RESULT = (String)BluetoothDevice.class.getDeclaredField("EXTRA_SDP_SEARCH_STATUS").get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (ACTION_SDP_RECORD != null) {
            intentFilter.addAction(ACTION_SDP_RECORD);
        }

        // mReceiver is a field initializer, and Java runs those before the constructor body, so it
        // is already built here and the receiver gets registered.
        if(mReceiver != null)
        {
            context.registerReceiver(mReceiver, intentFilter);
            Log.i("mReceiver", "mReceiver.isOrderedBroadcast() : " + mReceiver.isOrderedBroadcast());
        }
        Log.i("mReceiver", "mReceiver.isOrderedBroadcast() : " + mReceiver.isOrderedBroadcast() + ", " + (mReceiver == null));
    }


    // This method is called when the BroadcastReceiver is receiving an Intent broadcast during the discovery.
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.i("onReceive", "onReceive : " + "BLEDeviceFinder");
            String action = intent.getAction();

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("BLEDeviceFinder", "bd : " + bd.getName() + ", bd : " + bd.getAddress());
                // BluetoothDevice equality compares hardware addresses, so a device reported
                // several times during one scan is kept once.
                if (!tempDevices.contains(bd))
                    tempDevices.add(bd);
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // A fresh list drops devices from any earlier scan before the start callback runs.
                tempDevices = new ArrayList<BluetoothDevice>();
                mCallback.onStartCallback() ;
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // sdpSearch is not public API, so it is looked up by reflection for each device. A
                // failure on one device is logged and the loop moves on to the next, and
                // onFinishedCallback runs either way.
                for (BluetoothDevice bd : tempDevices) {
                    try {
                        Method m = bd.getClass().getDeclaredMethod("sdpSearch",
                                ParcelUuid.class);
                        m.invoke(bd, new ParcelUuid(smartpulse_service));
                        Log.i("BLE", "found method : " + m.getName().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mCallback.onFinishedCallback() ;
            }
            else if (ACTION_SDP_RECORD.equals(action)) {
                BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i("BLE", "ACTION_SDP_RECORD : "+action.toString() + " , " + intent.getIntExtra(EXTRA_SDP_SEARCH_RESULT, 1));
                // The status extra defaults to 1 when absent, and either status value leads to
                // onDeviceFound with the same device.
                if (intent.getIntExtra(EXTRA_SDP_SEARCH_RESULT, 1) == 0) {
                    mCallback.onDeviceFound(bd);
                } else {
                    mCallback.onDeviceFound(bd);
                }
            }
            else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                Log.i("BLE", "ACTION_STATE_CHANGED : "+action.toString());
            }
        }
    };


    public void startScan() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Discovery starts only when it is not already running, so calling startScan during a scan
        // neither restarts it nor clears tempDevices.
        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        }
    }

    public void unregisterReciever()
    {
        // Releases the receiver registered in the constructor; Android throws if the same receiver
        // is unregistered a second time.
        mContext.unregisterReceiver(mReceiver);
    }

}
