package com.fenmedor.rnd.newsmartpulse.serialDriver;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * One serial port on a USB data interface (CDC-ACM style): writes are bulk transfers on the bulk
 * OUT endpoint, reads go through one UsbRequest on the bulk IN endpoint, and the line settings are
 * CDC class requests to the communication interface (or to the data interface when there is none).
 */
public class UsbSerialDriver {
    // class request to an interface, host to device
    private static final int REQUEST_TYPE = UsbConstants.USB_TYPE_CLASS | 0x01;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_LINE_DTR_RTS = 0x03;
    private static final int CONTROL_TIMEOUT = 5000;

    private final UsbManager mUsbManager;
    private final UsbDevice mDevice;
    private final UsbInterface mDataInterface;
    private UsbInterface mControlInterface;
    private UsbDeviceConnection mConnection;
    private UsbEndpoint mReadEndpoint;
    private UsbEndpoint mWriteEndpoint;
    private UsbRequest mReadRequest;
    private byte[] mReadBuffer;

    UsbSerialDriver(UsbManager usbManager, UsbDevice device, UsbInterface dataInterface) {
        mUsbManager = usbManager;
        mDevice = device;
        mDataInterface = dataInterface;
    }

    static UsbEndpoint findBulkEndpoint(UsbInterface intf, boolean in) {
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                    && (ep.getDirection() == UsbConstants.USB_DIR_IN) == in) {
                return ep;
            }
        }
        return null;
    }

    public void open() throws IOException {
        mConnection = mUsbManager.openDevice(mDevice);
        if (mConnection == null) {
            throw new IOException("Could not open " + mDevice.getDeviceName());
        }
        mControlInterface = mDataInterface;
        for (int i = 0; i < mDevice.getInterfaceCount(); i++) {
            if (mDevice.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_COMM) {
                mControlInterface = mDevice.getInterface(i);
            }
        }
        if (!mConnection.claimInterface(mControlInterface, true)
                || !mConnection.claimInterface(mDataInterface, true)) {
            close();
            throw new IOException("Could not claim the serial interface");
        }
        mReadEndpoint = findBulkEndpoint(mDataInterface, true);
        mWriteEndpoint = findBulkEndpoint(mDataInterface, false);
        mReadBuffer = new byte[mReadEndpoint.getMaxPacketSize()];
        // One read request for the port's whole life: incoming data reaches the app only through it.
        mReadRequest = new UsbRequest();
        if (!mReadRequest.initialize(mConnection, mReadEndpoint)) {
            close();
            throw new IOException("Could not set up reading");
        }
        control(SET_CONTROL_LINE_STATE, CONTROL_LINE_DTR_RTS, null);
    }

    /**
     * stopBits 1, 2, or 3 for 1.5; parity 0 none, 1 odd, 2 even, 3 mark, 4 space.
     */
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        byte[] lineCoding = {
                (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24),
                (byte) (stopBits == 1 ? 0 : stopBits == 2 ? 2 : 1),
                (byte) parity,
                (byte) dataBits,
        };
        control(SET_LINE_CODING, 0, lineCoding);
    }

    private void control(int request, int value, byte[] data) throws IOException {
        int n = mConnection.controlTransfer(REQUEST_TYPE, request, value, mControlInterface.getId(),
                data, data == null ? 0 : data.length, CONTROL_TIMEOUT);
        if (n < 0) {
            throw new IOException("Control request " + request + " failed");
        }
    }

    public int write(byte[] src, int timeoutMillis) throws IOException {
        int offset = 0;
        while (offset < src.length) {
            int n = mConnection.bulkTransfer(mWriteEndpoint, src, offset, src.length - offset, timeoutMillis);
            if (n <= 0) {
                throw new IOException("Write failed after " + offset + " of " + src.length + " bytes");
            }
            offset += n;
        }
        return offset;
    }

    /**
     * Waits up to timeoutMillis for one transfer from the device (at most one max-size packet) and
     * copies it to the start of dest. Returns the number of bytes copied, 0 when none came in time.
     */
    public int read(byte[] dest, int timeoutMillis) throws IOException {
        UsbRequest request = mReadRequest;
        UsbDeviceConnection connection = mConnection;
        if (request == null || connection == null) {
            throw new IOException("Port is closed");
        }
        int length = Math.min(dest.length, mReadBuffer.length);
        ByteBuffer buffer = ByteBuffer.wrap(mReadBuffer, 0, length);
        boolean queued = Build.VERSION.SDK_INT >= 26 ? request.queue(buffer) : request.queue(buffer, length);
        if (!queued) {
            throw new IOException("Read could not be queued");
        }
        UsbRequest done;
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                done = connection.requestWait(timeoutMillis);
            } catch (TimeoutException e) {
                // take the request back so it can be queued again
                request.cancel();
                done = connection.requestWait();
            }
        } else {
            done = connection.requestWait();
        }
        if (done != request) {
            throw new IOException("Read failed");
        }
        int n = buffer.position();
        System.arraycopy(mReadBuffer, 0, dest, 0, n);
        return n;
    }

    public void close() throws IOException {
        if (mConnection == null) {
            return;
        }
        mConnection.releaseInterface(mDataInterface);
        if (mControlInterface != mDataInterface) {
            mConnection.releaseInterface(mControlInterface);
        }
        mConnection.close();
        // Closed after the connection, which ends a transfer still waiting on it.
        if (mReadRequest != null) {
            mReadRequest.close();
            mReadRequest = null;
        }
        mConnection = null;
    }
}
