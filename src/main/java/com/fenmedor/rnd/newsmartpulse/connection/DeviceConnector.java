/*
 * Picks one BLE manager to suit the phone's model and Android level, builds a USB manager, and
 * sends scans, commands and message handlers to whichever link is active. The constructor sets the
 * starting route: a USB link that is already up takes priority and switches Bluetooth off. A BLE
 * link is confirmed later, because exec, isConnected and setHandler each raise the status from
 * CONNECTED_NONE to CONNECTED_BLE once any BLE manager reports mConnected. mConnectionStatus is
 * static, so every instance shares it, and the constructor copies it into
 * SelectUserActivity.m_connectionState.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.util.SmartPulseConstants;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DeviceConnector {
	/**
	 * These are the values of the shared mConnectionStatus.
	 */
	public static final int CONNECTED_NONE = 0;
	public static final int CONNECTED_BLE = 1;
	public static final int CONNECTED_USB = 2;

	public static final int MSG_SCANNED_DEVICE = 0;
	
	// heart rate
	public static final int MSG_HR_REAL_DATA = 1;
	public static final int MSG_HR_SAVED_DATA = 2;
	public static final int MSG_HR_INVALID_SAVED_DATA = 3;
	public static final int MSG_HR_SAVED_DATA_RECEIVING = 4;
	public static final int MSG_CHANGE_HR_REAL_DATA=5;

	public static final int CMD_DISPLAY_ON = 0;
	public static final int CMD_TRANSMIT_DATA = 1;
	public static final int CMD_REMOVE_DATA = 2;
	public static final int CMD_SENDING_TIME = 3;
	public static final int CMD_SENSING_START = 4;
	public static final int CMD_SENSING_STOP = 5;
	public static final int CMD_TOGGLE_BUZZ = 6;
	/**
	 * Holds the bonded device that startBLEScan connected to directly; while it is non-null,
	 * destroy leaves the BLE manager running.
	 */
	public static BluetoothDevice device;
	/**
	 * When this is 1, startBLEScan runs the manager's LE scan (scanLeDevice(true) or startScan on
	 * the LE scanner) instead of scan().
	 */
	public static int BLUETOOTH=0;
	public static int CONNECT_FAIL=0;
	public static int all=0;
	public static final String TAG = DeviceConnector.class.getSimpleName();
	
	/**
	 * These fields are set before the constructor body runs, so every branch in it sees the SDK
	 * test already fixed.
	 */
	private final boolean isGBleAvailable = isGBleAvailable();
	private final boolean isSBleAvailable = isSBleAvailable(); 
	
	/**
	 * The constructor creates at most one of these three: LG phones on API 23 or later get
	 * mBLEManagerM, any phone below 23 gets mBLEManagerUnderM, and other phones on 23 or later get
	 * mBleManagerGoogle. exec and setHandler repeat the same test to reach it.
	 */
	public BLEManagerM mBleManagerGoogle = null;
	public BLEManagerM mBLEManagerM = null;
	public BLEManagerM mBLEManagerUnderM = null;
	public USBManager mUsbManager = null;
	public Queue<ReadyToSendElement> mReadQueue;
	private Context mContext;
	/**
	 * This field is static, so it outlives this instance and is shared with every other
	 * DeviceConnector.
	 */
	public static int mConnectionStatus = CONNECTED_NONE;
	
	public DeviceConnector(Context context,Activity activity) {
		// With no context, every manager and the read queue stay null.
		if(context == null) {
			return;
		}
		
		mContext = context;
		// The saved "bMode" value and "device" address seed whichever BLE manager is built;
		// missing keys fall back to B_MODE_DEFAULT and an empty address.
		SharedPreferences pref = mContext.getSharedPreferences("smartpulse", Context.MODE_PRIVATE);

		if(isGBleAvailable) {
			// The LG test is checked first, so an LG phone below API 23 falls through to the next
			// branch and gets mBLEManagerUnderM.
			if( Build.MODEL.contains("LG") && android.os.Build.VERSION.SDK_INT >= 23){
				Log.i(TAG,"make LG 6.0 over");
				mBLEManagerM = new BLEManagerM(context, null, pref.getInt("bMode", SmartPulseConstants.B_MODE_DEFAULT), pref.getString("device", ""), this, activity);
				Log.i(TAG,"make LG ble");
				Log.i(TAG,"make name : "+Build.MODEL);
			}
			else if(android.os.Build.VERSION.SDK_INT < 23) {
				Log.i(TAG,"make 6.0 under");
				mBLEManagerUnderM = new BLEManagerM(context, null, pref.getInt("bMode", SmartPulseConstants.B_MODE_DEFAULT), pref.getString("device", ""), this, activity);
			} else {
				Log.i(TAG,"make 6.0 over");

				Log.i(TAG, "make google ble");
				Log.i(TAG, "make name : " + Build.MODEL);

				mBleManagerGoogle = new BLEManagerM(context, null, pref.getInt("bMode", SmartPulseConstants.B_MODE_DEFAULT), pref.getString("device", ""), this, activity);
			}

			Log.d(TAG, getDeviceInfo("Google BLE is available."));
		} else {
			Log.d(TAG, getDeviceInfo("Ble is not available"));
		}

		mUsbManager = new USBManager(context, this);

		mReadQueue = new LinkedList<ReadyToSendElement>();


		// mUsbManager was just assigned, so it is non-null here. If USB is already connected,
		// Bluetooth is turned off, the calling thread sleeps one second, command 7 is sent over
		// USB, and the status becomes CONNECTED_USB.
		if(mUsbManager != null && mUsbManager.mConnected) {
			Log.i(TAG,"DeviceConnector mConnected disable : "+mUsbManager.mConnected);
			if(BluetoothAdapter.getDefaultAdapter() != null)
				BluetoothAdapter.getDefaultAdapter().disable();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mUsbManager.exec(7,0);
			mConnectionStatus = CONNECTED_USB;
			SelectUserActivity.m_connectionState = mConnectionStatus;
			Log.d(TAG, "usb is available and connected");
			Log.i("DeviceConnector", "mConnectionStatus : " + mConnectionStatus);
		} else if(mUsbManager != null && !mUsbManager.mConnected) {
			Log.i(TAG,"DeviceConnector mConnected enable : "+mUsbManager.mConnected+", mUsbManager : "+(mUsbManager==null));
			mConnectionStatus = CONNECTED_NONE;
			SelectUserActivity.m_connectionState = mConnectionStatus;
		}

		// Only the Google manager is checked here; the LG and pre-23 managers are promoted later
		// by exec, isConnected or setHandler.
		if(isGBleAvailable) {
			if(mBleManagerGoogle != null && mBleManagerGoogle.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
				Log.d(TAG, "Google Ble is connected.");
				Log.i("DeviceConnector", "mConnectionStatus : " + mConnectionStatus);
			}
		} else {
			if(mConnectionStatus == CONNECTED_USB) {
				Log.d(TAG, "USB is connected");
			} else {
				mConnectionStatus = CONNECTED_NONE;
				Log.d(TAG, "BLE is not connected");
			}
		}
	}
	
	private static String getDeviceInfo(String info) {
		// Prefixes the message with model, manufacturer and SDK level; on API 17, for example, it
		// ends "sdk: 17 ) : Ble is not available".
		return String.format("( Model: %s, Vendor: %s, sdk: %d ) : %s", Build.MODEL, Build.MANUFACTURER,
				Build.VERSION.SDK_INT, info);
	}
	
	public void setBLESettings(int mode, String addr) {
		// Only the Google manager is updated; on LG or pre-23 setups the call only logs.
		if(isGBleAvailable && mBleManagerGoogle != null) {
			mBleManagerGoogle.mode = mode;
			mBleManagerGoogle.deviceAddr = addr;
		} else {
			Log.d(TAG, "cannot setBLESettings()");
		}
	}
	
	public void startBLEScan() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

		// Bonded devices are tried first. The first one named "Smart PulseTEST" whose manager
		// exists is stored in device and connected directly, and no scan is started.
		int count = adapter.getBondedDevices().size();
		if(count != 0)
		{
			BluetoothDevice devices[] = adapter.getBondedDevices().toArray(new BluetoothDevice[count]);

			for (BluetoothDevice device : devices) {
				if ("Smart PulseTEST".equals(device.getName())) {
					// The tests run in the constructor's order (below 23, then LG, then the rest),
					// so the call reaches the manager that was created.
					if (Build.VERSION.SDK_INT < 23) {
						if (isGBleAvailable && mBLEManagerUnderM != null) {
							DeviceConnector.device = device;

							mBLEManagerUnderM.connect(device);
							return;
						} else {
							Log.d(TAG, "BLEManagerUnderM cannot startBleScan()");
						}
					} else if( Build.MODEL.contains("LG")){
						if(isGBleAvailable && mBLEManagerM != null) {
							DeviceConnector.device = device;

							mBLEManagerM.connect(device);
							return;
						}
						else {
							Log.d(TAG, " cannot startBleScan()");
						}
					}
					else {


						if (isGBleAvailable && mBleManagerGoogle != null) {
							DeviceConnector.device = device;

							mBleManagerGoogle.connect(device);
							return;
						} else {
							Log.d(TAG, " cannot startBleScan()");
						}

					}
				}
			}
		}

		// No bonded device led to a connect, so a scan starts on the same manager, and BLUETOOTH
		// selects the LE scan or scan().
		if(android.os.Build.VERSION.SDK_INT < 23) {
		if(isGBleAvailable && mBLEManagerUnderM != null) {
			if(BLUETOOTH==1) {
				mBLEManagerUnderM.scanLeDevice(true);
			}
			else
				mBLEManagerUnderM.scan();
		} else {
			Log.d(TAG, "BLEManagerUnderM cannot startBleScan()");
		}
	}
		else{
			if( Build.MODEL.contains("LG")){
				if(isGBleAvailable && mBLEManagerM != null) {
					if(BLUETOOTH==1) {
						// On LG the LE scan goes straight to the manager's adapter scanner with
						// its mScanCallback, not through scanLeDevice.
						mBLEManagerM.mBTAdapter.getBluetoothLeScanner().startScan(mBLEManagerM.mScanCallback);
					}
					else {
						mBLEManagerM.scan();
					}
				}
				else {
					Log.d(TAG, " cannot startBleScan()");
				}
			}
			else {
				if (isGBleAvailable && mBleManagerGoogle != null) {
					if (BLUETOOTH==1) {
						mBleManagerGoogle.scanLeDevice(true);
					} else
						mBleManagerGoogle.scan();

				} else {
					Log.d(TAG, " cannot startBleScan()");
				}
			}

		}

	}
	
	public List<BluetoothDevice> getScannedList() {
		// Only the Google manager's scanned list is returned; other setups get a new empty list on
		// each call.
		if(isGBleAvailable && mBleManagerGoogle != null) {
			return mBleManagerGoogle.mScannedDevices;
		} else {
			return new LinkedList<BluetoothDevice>();
		}
	}
	
	public void refresh() {
		if(mUsbManager != null) {
			// Re-initialises the USB side only; the BLE managers are not touched.
			mUsbManager.init();
		} else {
			Log.d(TAG, "did not refresh. usb is not available");
		}
	}
	
	public boolean exec(int ecode, int offset) {
		// A CONNECTED_NONE status is raised to CONNECTED_BLE when a BLE manager reports
		// mConnected, checked in the order Google, LG, pre-23. A CONNECTED_USB status is never
		// changed here.
		if(isGBleAvailable) {
			if(mConnectionStatus == CONNECTED_NONE && mBleManagerGoogle != null && mBleManagerGoogle.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
				Log.i(TAG, "CONNECTED_BLE 1 : "+mConnectionStatus);
			} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerM != null && mBLEManagerM.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
				Log.i(TAG, " LG CONNECTED_BLE 1 : "+mConnectionStatus);
			} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerUnderM != null && mBLEManagerUnderM.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
			}
		}
		else {
			// Without BLE support, any status other than USB is forced to CONNECTED_NONE, so no
			// call can be sent to a manager that was never built.
			if(mConnectionStatus == CONNECTED_USB) {
				Log.i(TAG, "CONNECTED_USB 2 : "+mConnectionStatus);
			} else {
				Log.i(TAG, "CONNECTED_NONE 0 : "+mConnectionStatus);
				mConnectionStatus = CONNECTED_NONE;
			}
		}
		
		switch(mConnectionStatus) {
		case CONNECTED_NONE:
			Log.d(TAG, "cannot exec. connection status is CONNECTED_NONE.");
			return false;
		case CONNECTED_BLE:
			// Example: an LG phone on API 26 has only mBLEManagerM; once its mConnected has raised
			// the status above, its exec runs the command and its boolean is returned.
			if(isGBleAvailable) {
				if( Build.MODEL.contains("LG") && android.os.Build.VERSION.SDK_INT >= 23){
					return mBLEManagerM.exec(ecode, offset);
				}
				else if(android.os.Build.VERSION.SDK_INT < 23) {
					return mBLEManagerUnderM.exec(ecode, offset);
				}
				else {
					return mBleManagerGoogle.exec(ecode, offset);
				}
			}
			else {
				return false;
			}
		case CONNECTED_USB:
			if(mUsbManager != null) {
				return mUsbManager.exec(ecode, offset);
			} else {
				return false;
			}
		default:
			break;
		}
		
		// Reached only for a status value that matches no case.
		return false;
	}
	
	public boolean isConnected() {
		Log.d(TAG, "DeviceConnector.isConnected(). Status: "+mConnectionStatus);
		// USB returns true without checking the BLE managers.
		if(mConnectionStatus == CONNECTED_USB) {
			return true;
		} else {
			if(isGBleAvailable) {
				if(mConnectionStatus == CONNECTED_NONE && mBleManagerGoogle != null && mBleManagerGoogle.mConnected) {
					mConnectionStatus = CONNECTED_BLE;
				} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerM != null && mBLEManagerM.mConnected) {
					mConnectionStatus = CONNECTED_BLE;
					Log.i(TAG, " LG CONNECTED_BLE 1 : "+mConnectionStatus);
				} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerUnderM != null && mBLEManagerUnderM.mConnected) {
					mConnectionStatus = CONNECTED_BLE;
				}
			}

			if(mConnectionStatus == CONNECTED_BLE) {
				try {
					Log.i("", "intervalchange____—");
				}
				catch (Exception e)
				{
					Log.i("", "fail—");
				}
				Log.i(TAG,"insert interval");

			}
			else if (mConnectionStatus == CONNECTED_NONE)
			{
			}
			// The result is true once a BLE manager has reported a connection and raised the
			// status.
			return mConnectionStatus != CONNECTED_NONE;
		}
	}
	
	/**
	 * The handler is installed only on the active link. While the status stays CONNECTED_NONE it
	 * is dropped, so it has to be set again after a connection comes up.
	 */
	public void setHandler(Handler handler) {
		if(isGBleAvailable) {
			if(mConnectionStatus == CONNECTED_NONE && mBleManagerGoogle != null && mBleManagerGoogle.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
			} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerM != null && mBLEManagerM.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
				Log.i(TAG, " LG CONNECTED_BLE 1 : "+mConnectionStatus);
			} else if(mConnectionStatus == CONNECTED_NONE && mBLEManagerUnderM != null && mBLEManagerUnderM.mConnected) {
				mConnectionStatus = CONNECTED_BLE;
			}
		}

		Log.d(TAG, "DeviceConnector.setHandler(). Status: "+mConnectionStatus);
		switch(mConnectionStatus) {
		case CONNECTED_USB:
			if(mUsbManager != null) {
				mUsbManager.mHandler = handler;
			}
			break;
		case CONNECTED_BLE:
			if(isGBleAvailable) {
				// This uses the same model and SDK test as exec, so it reaches the only BLE
				// manager that exists.
				if( Build.MODEL.contains("LG") && android.os.Build.VERSION.SDK_INT >= 23){
					mBLEManagerM.mHandler = handler;
				}
				else if(android.os.Build.VERSION.SDK_INT < 23) {
					mBLEManagerUnderM.mHandler = handler;
				}
				else {
					mBleManagerGoogle.mHandler = handler;
					Log.i(TAG, "mhandler reset");
				}
			}
			break;
		case CONNECTED_NONE:
		default:
		}
	}

	/**
	 * Posts empty message 99 to the handler last given to the USB manager, if there is one;
	 * nothing goes to the BLE managers.
	 */
	public void detachDevice() {
		if(mUsbManager != null) {
			Log.i("usb","send handler 99");			
			if(mUsbManager.mHandler != null)
				mUsbManager.mHandler.sendEmptyMessage(99);
		}
	}

	public void detachBleKitKat() {
		// Acts only below API 21, sending empty message 88 to the pre-23 manager's handler.
		if(android.os.Build.VERSION.SDK_INT<21) {
			if(mBLEManagerUnderM != null) {
				Log.i("BLEManagerUnderM","send handler 99");

				if(mBLEManagerUnderM.mHandler != null)
					mBLEManagerUnderM.mHandler.sendEmptyMessage(88);
			}
		}
	}
	
	public void destroy() {		
		// Only the one BLE manager that was created is destroyed, and only while device is null,
		// which means startBLEScan has not connected a bonded device. The USB manager is destroyed
		// whenever it exists.
		if(isGBleAvailable && mBleManagerGoogle != null) {
			if(device==null)
				mBleManagerGoogle.destroy();
		}
		else if(isGBleAvailable &&mBLEManagerM != null) {
			Log.i(TAG,"destroy");
			if(device==null)
				mBLEManagerM.destroy();
		}
		else if(isGBleAvailable &&mBLEManagerUnderM != null) {
			if(device==null)
				mBLEManagerUnderM.destroy();
		}
		
		if(mUsbManager != null) {
			mUsbManager.destroy();
		}
	}
	/**
	 * True only on API 17 when the upper-cased manufacturer is a substring of "SAMSUNG", for
	 * example "samsung".
	 */
	public static boolean isSBleAvailable() { return Build.VERSION.SDK_INT==17&&"samsung".toUpperCase().contains(Build.MANUFACTURER.toUpperCase()); }
	/**
	 * The BLE APIs need API 18 or later, and every BLE path in this class checks this first.
	 */
	public static boolean isGBleAvailable() { return Build.VERSION.SDK_INT >= 18; }


}
