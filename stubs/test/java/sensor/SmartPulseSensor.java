// Stand-in for the Smart Pulse sensor, the device, for runs under Robolectric only. It plays the
// device side of the protocol the app speaks (connection.USBManager, connection.BLEManagerM),
// over USB through Robolectric's USB shadows (with SensorUsbConnection) or over Bluetooth LE
// through Robolectric's Bluetooth shadows, from a 100 Hz waveform it is given: after the start
// command it streams that waveform as sample packets, with the beat interval it finds in the
// waveform itself, until the stop command. Attach it before the activity starts.
package sensor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowUsbManager;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Use: {@code SmartPulseSensor.attachUsb(SmartPulseSensor.pulseWaveform(800, 820, 790))} (or
 * {@code attachBle}) before launching the app, then keep the main looper running. The sensor runs
 * on its own thread, in real time unless {@link #speed} says faster, and never ahead of the app's
 * (Robolectric's) clock; {@link #detach} unplugs it.
 * Over USB the test needs {@code @Config(shadows = SensorUsbConnection.class)}.
 */
public final class SmartPulseSensor {
    public static final String NAME = "Smart Pulse #00";
    public static final String ADDRESS = "00:1A:7D:DA:71:00";
    /** Samples a second in the waveform, and what the app records. */
    public static final int SAMPLE_RATE = 100;

    static final UUID SERVICE = UUID.fromString("0000970d-0000-1000-8000-00805f9b34fb");
    static final UUID COMMAND = UUID.fromString("00004a35-0000-1000-8000-00805f9b34fb");
    static final UUID DATA = UUID.fromString("00004a36-0000-1000-8000-00805f9b34fb");
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Command bytes the sensor acts on; the rest (display on 0xDD, clock 'h' / 0x68, keep-alive
    // 'e' and '3', saved-record and buzzer commands) need no answer from a sensor with no records.
    private static final int START = 0x55;
    private static final int STOP = 0xAA;
    private static final int FOUR_SAMPLE_PACKETS = 0x99;
    /** USB packets per sample: the app keeps every fifth packet (USBManager.onDataReceive). */
    private static final int USB_PACKETS_PER_SAMPLE = 5;
    private static final long GATT_CONNECT_NANOS = 100000000L;

    static volatile SmartPulseSensor current;

    private final int[] waveform;
    private final boolean usb;
    private final Queue<byte[]> inbox = new ConcurrentLinkedQueue<byte[]>();
    private final List<byte[]> commands = new ArrayList<byte[]>();
    private final Thread thread;
    private volatile boolean running = true;
    private volatile double speed = 1.0;
    private volatile int samplesSent;
    private volatile boolean streaming;

    // Streaming state, used on the sensor's thread only.
    private boolean fourPerPacket;
    private int position;
    private int previousRaw = -1;
    private final int[] group = new int[4];
    private int groupSize;
    private int groupInterval;

    // Beat finding on the pulse (4096 - raw, pulse up): an upward crossing of 60 % of the
    // recent range, at least 300 ms after the last beat.
    private final int[] recent = new int[150];
    private int index;
    private int lastBeat;
    private int previousPulse;

    private UsbDevice usbDevice;
    private volatile SensorUsbConnection usbLink;

    private BluetoothGattService gattService;
    private BluetoothGattCharacteristic dataCharacteristic;
    private volatile Link pendingLink;
    private volatile long pendingSince;
    private volatile Link bleLink;

    private SmartPulseSensor(int[] waveform, boolean usb) {
        if (waveform == null || waveform.length == 0) {
            throw new IllegalArgumentException("the sensor needs samples");
        }
        this.waveform = waveform.clone();
        this.usb = usb;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "Smart Pulse sensor");
        thread.setDaemon(true);
    }

    /**
     * Plugs the sensor in over USB: the app finds it in UsbManager's device list. Call it before
     * the first activity starts (the attach broadcast would make the start screen exit).
     */
    public static SmartPulseSensor attachUsb(int[] waveform) {
        SmartPulseSensor sensor = start(new SmartPulseSensor(waveform, true));
        // Packets of 5 bytes: the app reads one packet per read of the IN endpoint's packet size.
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 5, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface data = new UsbInterface(0, 0, "Smart Pulse serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        data.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 50);
        configuration.setInterfaces(new Parcelable[]{data});
        sensor.usbDevice = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001,
                UsbConstants.USB_CLASS_PER_INTERFACE, 0, 0, "Smart Pulse", NAME, "1.00",
                new UsbConfiguration[]{configuration}, "SP00", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SP00";
                    }
                });
        usbManagerShadow().addOrUpdateUsbDevice(sensor.usbDevice, true);
        return sensor;
    }

    /**
     * Switches Bluetooth on and makes the sensor advertise: an LE scan the app starts from then
     * on finds "Smart Pulse #00" with the sensor's service. Of the connectGatt calls made within
     * 100 ms the newest is connected, 100 ms after it; the sensor streams over the connection on
     * which the app last switched notifications on.
     */
    public static SmartPulseSensor attachBle(int[] waveform) {
        final SmartPulseSensor sensor = start(new SmartPulseSensor(waveform, false));
        sensor.gattService = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        sensor.gattService.addCharacteristic(new BluetoothGattCharacteristic(COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        sensor.dataCharacteristic = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        sensor.dataCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        sensor.gattService.addCharacteristic(sensor.dataCharacteristic);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(NAME);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                sensor.gattRequested(gatt);
            }
        });
        ScanRecord record = ScanRecord.parseFromBytes(advertisement());
        ((ShadowBluetoothLeScanner) Shadow.extract(adapter.getBluetoothLeScanner()))
                .addScanResult(new ScanResult(device, record, -55, SystemClock.elapsedRealtimeNanos()));
        return sensor;
    }

    /**
     * A 100 Hz waveform of raw sensor readings with one pulse per interval (in ms), as the sensor
     * reads them: a pulse lowers the reading (the app takes 4096 - reading). Each pulse has a
     * systolic wave 150 ms into the beat and a smaller diastolic wave after it.
     */
    public static int[] pulseWaveform(int... beatIntervalsMs) {
        int total = 0;
        for (int ms : beatIntervalsMs) {
            total += Math.round(ms * SAMPLE_RATE / 1000f);
        }
        int[] samples = new int[total];
        int k = 0;
        for (int ms : beatIntervalsMs) {
            int n = Math.round(ms * SAMPLE_RATE / 1000f);
            double diastolic = 150 + Math.min(300, 0.35 * ms);
            for (int j = 0; j < n; j++, k++) {
                double t = j * 1000.0 / SAMPLE_RATE;
                double pulse = Math.exp(-square((t - 150) / 55)) + 0.4 * Math.exp(-square((t - diastolic) / 80));
                samples[k] = (int) Math.round(2600 - 700 * pulse);
            }
        }
        return samples;
    }

    /** Plays the waveform this many times faster than real time (1 by default). */
    public SmartPulseSensor speed(double factor) {
        speed = factor;
        return this;
    }

    /** The commands the app has sent, in order, one byte array each. */
    public List<byte[]> commands() {
        synchronized (commands) {
            return new ArrayList<byte[]>(commands);
        }
    }

    public int samplesSent() {
        return samplesSent;
    }

    public boolean isStreaming() {
        return streaming;
    }

    /**
     * Unplugs the sensor: over USB it leaves the device list and the system's detach broadcast
     * goes out; over BLE the connection drops.
     */
    public void detach() {
        stop();
        if (usbDevice != null) {
            usbManagerShadow().removeUsbDevice(usbDevice);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                    .putExtra(UsbManager.EXTRA_DEVICE, usbDevice));
        }
        Link link = bleLink;
        if (link != null) {
            ((ShadowBluetoothGatt) Shadow.extract(link.gatt)).notifyDisconnection(ADDRESS);
        }
    }

    private static SmartPulseSensor start(SmartPulseSensor sensor) {
        if (current != null) {
            current.stop();
        }
        current = sensor;
        sensor.thread.start();
        return sensor;
    }

    private void stop() {
        running = false;
        streaming = false;
        if (current == this) {
            current = null;
        }
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static ShadowUsbManager usbManagerShadow() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    }

    /** Flags, the sensor's 16-bit service UUID and its complete name. */
    private static byte[] advertisement() {
        byte[] name = NAME.getBytes(Charset.forName("US-ASCII"));
        byte[] bytes = new byte[3 + 4 + 2 + name.length];
        byte[] head = {2, 0x01, 0x06, 3, 0x03, 0x0d, (byte) 0x97, (byte) (name.length + 1), 0x09};
        System.arraycopy(head, 0, bytes, 0, head.length);
        System.arraycopy(name, 0, bytes, head.length, name.length);
        return bytes;
    }

    private static double square(double x) {
        return x * x;
    }

    // --- USB -------------------------------------------------------------------------------

    void usbClaimed(SensorUsbConnection link) {
        if (usb && running) {
            usbLink = link;
        }
    }

    /** A write from the app; false when the sensor is not on the USB end. */
    boolean usbReceive(byte[] command) {
        if (!usb || !running) {
            return false;
        }
        inbox.add(command);
        return true;
    }

    /** One sample as five packets 0xFF, value (2 bytes), interval + 1 (2 bytes, 0: no beat),
     *  the value stepping from the previous sample's; the fifth carries the sample and its beat. */
    private void sendUsb(int raw, int interval) {
        SensorUsbConnection link = usbLink;
        int from = previousRaw < 0 ? raw : previousRaw;
        for (int j = 1; j <= USB_PACKETS_PER_SAMPLE && link != null; j++) {
            int value = from + (raw - from) * j / USB_PACKETS_PER_SAMPLE;
            int encoded = j == USB_PACKETS_PER_SAMPLE && interval > 0 ? interval + 1 : 0;
            try {
                link.writeIncomingData(new byte[]{(byte) 0xFF, (byte) (value >> 8), (byte) value,
                        (byte) (encoded >> 8), (byte) encoded});
            } catch (IllegalStateException noReadQueued) {
                // the app reads nothing yet: the bytes are lost, as on a real line
            }
        }
    }

    // --- BLE -------------------------------------------------------------------------------

    /** A connectGatt to the sensor: the newest request is the one connected. */
    private void gattRequested(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(gatt);
        shadowGatt.addDiscoverableService(gattService);
        shadowGatt.allowCharacteristicNotification(dataCharacteristic);
        Link link = new Link(gatt, shadowGatt.getGattCallback());
        shadowGatt.setGattCallback(link);
        pendingSince = System.nanoTime();
        pendingLink = link;
    }

    private void acceptPendingGatt() {
        Link link = pendingLink;
        if (link != null && System.nanoTime() - pendingSince >= GATT_CONNECT_NANOS) {
            pendingLink = null;
            ((ShadowBluetoothGatt) Shadow.extract(link.gatt)).notifyConnection(ADDRESS);
        }
    }

    /** One sample: 0x55 0x04 value interval, or, after 0x99, four values a packet
     *  (0x99 and 4 x 2 bytes, plus the interval when a beat fell among them). */
    private void sendBle(int raw, int interval) {
        if (!fourPerPacket) {
            notifyApp(new byte[]{0x55, 0x04, (byte) (raw >> 8), (byte) raw, (byte) (interval >> 8), (byte) interval});
            return;
        }
        group[groupSize++] = raw;
        if (interval > 0) {
            groupInterval = interval;
        }
        if (groupSize == group.length) {
            byte[] packet = new byte[groupInterval > 0 ? 11 : 9];
            packet[0] = (byte) FOUR_SAMPLE_PACKETS;
            for (int i = 0; i < group.length; i++) {
                packet[1 + 2 * i] = (byte) (group[i] >> 8);
                packet[2 + 2 * i] = (byte) group[i];
            }
            if (groupInterval > 0) {
                packet[9] = (byte) (groupInterval >> 8);
                packet[10] = (byte) groupInterval;
            }
            groupSize = 0;
            groupInterval = 0;
            notifyApp(packet);
        }
    }

    private void notifyApp(byte[] packet) {
        Link link = bleLink;
        if (link != null) {
            dataCharacteristic.setValue(packet);
            link.app.onCharacteristicChanged(link.gatt, dataCharacteristic, packet.clone());
        }
    }

    /** Sits between the app's GATT callback and its BluetoothGatt: the sensor's side of the link. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) {
            this.gatt = gatt;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && bleLink == this) {
                bleLink = null;
                streaming = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (COMMAND.equals(c.getUuid()) && c.getValue() != null) {
                inbox.add(c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CLIENT_CONFIG.equals(d.getUuid()) && d.getValue() != null && d.getValue().length > 0) {
                if ((d.getValue()[0] & 0x01) != 0) {
                    bleLink = this;
                } else if (bleLink == this) {
                    bleLink = null;
                }
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    // --- the sensor's own work -----------------------------------------------------------------

    private void loop() {
        long streamStart = 0;
        long clockStart = 0;
        long sent = 0;
        while (running) {
            byte[] command;
            while ((command = inbox.poll()) != null) {
                synchronized (commands) {
                    commands.add(command);
                }
                int code = command.length > 0 ? command[0] & 0xFF : -1;
                if (code == START) {
                    streamStart = System.nanoTime();
                    clockStart = SystemClock.uptimeMillis();
                    sent = 0;
                    index = 0;
                    lastBeat = -1;
                    groupSize = 0;
                    groupInterval = 0;
                    streaming = true;
                } else if (code == STOP) {
                    streaming = false;
                    fourPerPacket = false;
                } else if (code == FOUR_SAMPLE_PACKETS) {
                    fourPerPacket = true;
                }
            }
            if (!usb) {
                acceptPendingGatt();
            }
            if (streaming) {
                // Never ahead of the app's clock, which the test runs: one sample per 10 ms of it.
                long due = Math.min((long) ((System.nanoTime() - streamStart) * 1e-9 * SAMPLE_RATE * speed),
                        (SystemClock.uptimeMillis() - clockStart) * SAMPLE_RATE / 1000);
                while (sent < due && streaming && running && inbox.isEmpty()) {
                    sendSample();
                    sent++;
                }
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void sendSample() {
        int raw = waveform[position];
        position = (position + 1) % waveform.length;
        int interval = beatInterval(4096 - raw);
        if (usb) {
            sendUsb(raw, interval);
        } else {
            sendBle(raw, interval);
        }
        previousRaw = raw;
        samplesSent++;
    }

    /** The interval in ms when this sample starts a beat after an earlier one, else 0. */
    private int beatInterval(int pulse) {
        recent[index % recent.length] = pulse;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < Math.min(index + 1, recent.length); i++) {
            min = Math.min(min, recent[i]);
            max = Math.max(max, recent[i]);
        }
        int threshold = min + (max - min) * 6 / 10;
        int interval = 0;
        if (index > 0 && max - min > 20 && previousPulse < threshold && pulse >= threshold
                && (lastBeat < 0 || index - lastBeat >= SAMPLE_RATE * 3 / 10)) {
            if (lastBeat >= 0) {
                interval = (index - lastBeat) * 1000 / SAMPLE_RATE;
            }
            lastBeat = index;
        }
        previousPulse = pulse;
        index++;
        return interval;
    }
}
