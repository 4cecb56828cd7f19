// Part of the Smart Pulse sensor stand-in (see SmartPulseSensor), for runs under Robolectric only:
// the USB cable. It replaces Robolectric's UsbDeviceConnection shadow so that what the app writes
// with bulkTransfer reaches the attached sensor, and the sensor's bytes reach the app's UsbRequest
// reads. Register it with @Config(shadows = SensorUsbConnection.class), or with
// "shadows=sensor.SensorUsbConnection" in robolectric.properties.
package sensor;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.util.Arrays;

@Implements(UsbDeviceConnection.class)
public class SensorUsbConnection extends ShadowUsbDeviceConnection {

    /** The interface the app claims is the sensor's end of the cable from then on. */
    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        boolean claimed = super.claimInterface(intf, force);
        SmartPulseSensor sensor = SmartPulseSensor.current;
        if (claimed && sensor != null) {
            sensor.usbClaimed(this);
        }
        return claimed;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    /**
     * Bytes written out reach the sensor as one command. Nothing is read this way: the sensor's
     * bytes reach the app through UsbRequest only. Without a sensor attached the write fails.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        if (endpoint != null && endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            return 0;
        }
        SmartPulseSensor sensor = SmartPulseSensor.current;
        if (sensor == null || !sensor.usbReceive(Arrays.copyOfRange(buffer, offset, offset + length))) {
            return -1;
        }
        return length;
    }
}
