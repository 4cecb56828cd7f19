package com.fenmedor.rnd.newsmartpulse.serialDriver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the serial ports of a USB device: each interface with a bulk IN and a bulk OUT endpoint is
 * one port (CDC-ACM style). A device without one gives an empty list.
 */
public class UsbSerialProber {

    public static List<UsbSerialDriver> probeSingleDevice(UsbManager usbManager, UsbDevice device) {
        List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (UsbSerialDriver.findBulkEndpoint(intf, true) != null
                    && UsbSerialDriver.findBulkEndpoint(intf, false) != null) {
                drivers.add(new UsbSerialDriver(usbManager, device, intf));
            }
        }
        return drivers;
    }
}
