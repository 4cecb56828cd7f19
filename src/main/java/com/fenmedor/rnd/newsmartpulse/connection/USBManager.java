/*
 * Opens a USB serial device, sends it commands, and decodes the heart-rate packets it returns.
 * init runs from the constructor and opens the first serial driver that probing finds, at 115200
 * baud, 8 data bits, 1 stop bit and parity code 0. exec writes one command byte, or a seven-byte
 * time packet, and sets receiveMode, which onDataReceive reads to choose how to parse; only mode 2
 * is parsed. Starting sensing creates a USBDataReceiverThread that calls back onDataReceive and
 * onNoneDataReceive, and decoded readings go to mHandler as MSG_HR_REAL_DATA messages. destroy
 * stops the thread and closes the driver.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.serialDriver.UsbSerialDriver;
import com.fenmedor.rnd.newsmartpulse.serialDriver.UsbSerialProber;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;

public class USBManager implements USBDataReceiverThread.SerialDataListener {
    private static final String TAG = USBManager.class.getSimpleName();

    private Context mContext;

    /**
     * Set true as soon as a driver is chosen and back to false if opening or configuring it
     * throws; exec writes nothing while it is false.
     */
    public boolean mConnected = false;
    private UsbManager mUsbManager;
    private UsbSerialDriver mUsbSerialDriver;
    DeviceConnector mConn;
    public Handler mHandler = null;

    public final static int MSG_SCANNED_DEVICE = 0;
    public final static int MSG_HR_REAL_DATA = 1;
    public final static int MSG_HR_SAVED_DATA = 2;
    public final static int MSG_HR_INVALID_SAVED_DATA = 3;

    double buffer[] = new double[100000];
    int lastOffset = 0;
    int lastInterval = 0;
    long tempTime;
    int lastFN;
    int countF5 = 0;

    /**
     * init runs right away, so the serial port is already open, or has failed to open, when
     * construction returns.
     */
    public USBManager(Context con, DeviceConnector dc) {
        mContext = con;
        mConn = dc;
        init();
    }

    public void init() {
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        exec(7, 0);
        if (mUsbManager != null) {
            if (mUsbManager.getDeviceList().size() != 0) {
                Log.i(TAG, "Found Devices. Count: " + mUsbManager.getDeviceList().size());

                for (UsbDevice d : mUsbManager.getDeviceList().values()) {
                    Log.i(TAG,"device : "+d.getDeviceName());
                    // Each attached device is probed in map order, and the loop ends at the first
                    // device the prober returns a non-null list for.
                    List<UsbSerialDriver> drivers = UsbSerialProber.probeSingleDevice(mUsbManager, d);
                    if (drivers != null) {
                        Log.i(TAG,"UsbSerialDriver found. Count: " + drivers.size());

                        // the first driver found is used; devices without drivers are skipped
                        for(UsbSerialDriver d2 : drivers) {
                            Log.d(TAG, "UsbSerial Driver Selected.");
                            mConnected = true;
                            mUsbSerialDriver = d2;
                            try {
                                mUsbSerialDriver.open();
                                mUsbSerialDriver.setParameters(115200, 8, 1, 0);
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e(TAG, "init USBManager error catch!!");
                                // On failure the driver is closed and dropped, and mConnected goes
                                // false, so later exec calls return before they reach the null
                                // driver.
                                try {
                                    mUsbSerialDriver.close();
                                } catch (IOException e2) {
                                    e2.printStackTrace();
                                }
                                mUsbSerialDriver = null;
                                mConnected = false;
                            }
                            return;
                        }
                    } else {
                        Log.d(TAG, "Could not find UsbSerialDriver");
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when no driver is connected. A write that throws is printed and still
     * returns true. receiveMode is reset to 0 first, so only the transmit and sensing-start
     * commands leave a mode set.
     */
    public boolean exec(int command_code, int offset) {
        if (!mConnected) {
            Log.i(TAG, "No connection!");
            return false;
        }
        Log.i(TAG,"send data!");
        int commandByte = 0;
        receiveMode = 0;

        if (command_code == DeviceConnector.CMD_SENDING_TIME) {
            // send the current date and time to the device
            Calendar cal = Calendar.getInstance();
            // The packet is 'h', then the year minus 2000, the month as 1 to 12 (Calendar.MONTH
            // counts from 0), the day, hour, minute and second, one byte each.
            byte[] val = {
                    'h',
                    (byte)((cal.get(Calendar.YEAR)-2000) & 0xFF),
                    (byte)((cal.get(Calendar.MONTH)+1) & 0xFF),
                    (byte)(cal.get(Calendar.DAY_OF_MONTH) & 0xFF),
                    (byte)(cal.get(Calendar.HOUR_OF_DAY) & 0xFF),
                    (byte)(cal.get(Calendar.MINUTE) & 0xFF),
                    (byte)(cal.get(Calendar.SECOND) & 0xFF),
            };
            try {
                mUsbSerialDriver.write(val, 1000);
                Log.i(TAG,"refreshDeviceList in USBManager 1000");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            switch (command_code) {
                case DeviceConnector.CMD_DISPLAY_ON:
                    commandByte = 0xDD;
                    break;
                case DeviceConnector.CMD_TRANSMIT_DATA:
                    // The offset selects a stored block, for example offset 2 gives 0x33. Mode 1
                    // is set and a log file is opened for it.
                    commandByte = (0x31+offset);
                    receiveMode = 1;
                    ReceivedDataLogger.initFile(2, offset);
                    break;
                case DeviceConnector.CMD_REMOVE_DATA:
                    commandByte = (0x61+offset);
                    break;
                case DeviceConnector.CMD_SENSING_START:
                    Log.i("USB", "rThread == "+(rThread == null));
                    SelectUserActivity.stopSignal = true;
                    // A thread is created only when none is held, so a repeated start command
                    // reuses the running thread.
                    if (rThread == null) {
                        rThread = new USBDataReceiverThread(mUsbSerialDriver, this);
                        rThread.start();
                    }
                    receiveMode = 2;
                    commandByte = 'U';
                    break;
                case DeviceConnector.CMD_SENSING_STOP:
                    SelectUserActivity.stopSignal = false;
                    // The thread is destroyed and its reference cleared only while it still
                    // reports running.
                    if (rThread != null) {
                        if (rThread.running) {
                            rThread.destroy();
                            rThread = null;
                        }
                    }
                    SelectUserActivity.usbCallback.onAttach();
                    commandByte = 0xAA;
                    break;
                case DeviceConnector.CMD_TOGGLE_BUZZ:
                    commandByte = (0x96+offset);
                    break;
                case 7:
                    commandByte = 'e';
                    break;
                case 8:
                    commandByte = '3';
                    Log.i(TAG,"Serial connection continue..");
                    break;
            }
            // Every command is reduced to one byte. An unmatched command_code leaves commandByte
            // at 0, so a zero byte is sent.
            byte[] val = {(byte) (commandByte & 0xFF)};
            lastOffset = offset;
            // Resetting packetCount restarts the five-packet cadence in onDataReceive for each
            // command.
            packetCount = 0;
            // BigInteger reads the byte as signed, so 0xDD is logged as "-23" (221 - 256 = -35,
            // which is -23 in hex).
            String bufString = new BigInteger(val).toString(16);
            Log.i(TAG,"bufString : " + bufString);
            try {
                mUsbSerialDriver.write(val, 2000);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onNoneDataReceive () {
        SelectUserActivity.stopSignal = false;
        Log.i(TAG,"onNoneDataReceive");
        if (rThread != null) {
            if (rThread.running) {
                rThread.destroy();
                rThread = null;
                Log.i(TAG,"onAttach() start");
                for (int ii = 0; ii < 3; ii++) {
                    try {
                        SelectUserActivity.usbCallback.onAttach();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private int packetCount = 0;
    private int tlen;
    @Override
    public void onDataReceive (byte[] val) {
        // A packet is at least five bytes. Shorter arrays throw, are caught, and still count
        // toward packetCount.
        switch (receiveMode) {
            case 2: // read Real Data
                try {
                    if ((val[0] & 0xFF) == 0xFF) {
                        // Both values are big-endian 16-bit. Bytes 0x01, 0x2C give hrval 300.
                        // Interval bytes 0x00, 0x51 give 81, which is stored as 80. An interval of
                        // 0 keeps the previous lastInterval.
                        int hrval = (val[1] & 0xFF)*256+(val[2] & 0xFF);
                        int interval = (val[3] & 0xFF)*256+(val[4] & 0xFF);
                        if (interval != 0) {
                            interval -= 1;
                            lastInterval = interval;
                        }
                        // One message goes out every fifth counted packet. Setting packetCount to -1
                        // lets the increment below bring it back to 0. mHandler must be set by
                        // then, or the exception is caught and the reading is dropped.
                        if (packetCount==4) {
                            // arg2 carries the latest nonzero interval since the last message. It
                            // then goes back to 0, so the next message reports 0 unless a new
                            // interval arrives.
                            mHandler.obtainMessage(MSG_HR_REAL_DATA, hrval, lastInterval).sendToTarget();
                            lastInterval = 0;
                            packetCount = -1;
                        }
                    } else if ((val[1] & 0xFF) == 0xF5 && (val[2] & 0xFF) == 0xF5 && (val[3] & 0xFF) == 0xF5 && (val[4] & 0xFF) == 0xF5) {
                        Log.i(TAG,"0xf5");

                        Log.i(TAG,"val[0] : " + val[0]);
                        Log.i(TAG,"val[1] : " + val[1]);
                        Log.i(TAG,"val[2] : " + val[2]);
                        Log.i(TAG,"val[3] : " + val[3]);
                        Log.i(TAG,"val[4] : " + val[4]);
                        SelectUserActivity.stopSignal = false;
                        SelectUserActivity.usbCallback.onAttach();
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                packetCount++;
                break;
        }
    }

    USBDataReceiverThread rThread;

    private int receiveMode = 0;

    /**
     * The thread is destroyed, but rThread keeps its reference. Any exception from close is
     * swallowed, and stopSignal is reset only when close returns normally.
     */
    public void destroy () {
        Log.i(TAG, "USBManager destroy");
        if (rThread != null) rThread.destroy ();
        try {
            mUsbSerialDriver.close();
            SelectUserActivity.stopSignal = false;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            // Ignore...
        }
    }
}
