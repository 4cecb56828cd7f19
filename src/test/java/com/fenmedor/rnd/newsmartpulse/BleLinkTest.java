/*
 * Takes the app's Bluetooth LE path under Robolectric with a simulated SmartPulseSensor. In the
 * first test the start screen scans and connects, a stored member is picked, and a vessel
 * measurement streams until the screen shows the heart rate. Each test resets the process-wide
 * statics first and detaches the sensor in finally, so a failed assertion cannot leave it
 * attached. The other tests check that a disconnect broadcast for another device leaves the
 * connector untouched, and that a sensor whose connection never completes gets one GATT client and
 * stays unconnected.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import sensor.SmartPulseSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sensor over Bluetooth LE, from the start screen to samples on the measurement screen. */
@RunWith(RobolectricTestRunner.class)
public class BleLinkTest {

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    @Test
    public void sensorOnBleIsFoundConnectedAndStreams() throws Exception {
        // Stores a member first so the start screen's list has a row to pick.
        MembersJobTest.addMember("Lee", 1980);
        int[] beats = new int[10];
        Arrays.fill(beats, 800);
        // Ten beats 800 ms apart is 60000 / 800 = 75 bpm; speed(5) plays the stream five times
        // faster than real time.
        SmartPulseSensor sensor = SmartPulseSensor.attachBle(SmartPulseSensor.pulseWaveform(beats)).speed(5);
        try {
            SelectUserActivity start = MeasurementJobTest.startScreenConnected();
            assertEquals(View.VISIBLE, start.findViewById(R.id.bluetooth).getVisibility());
            assertTrue(SelectUserActivity.connector.isConnected());

            // a member who is already stored: picked, Next, then the measurement tab's vessel card
            ListView list = (ListView) start.findViewById(R.id.listview);
            // Selects the first row before Next, which opens the main screen for that member.
            list.performItemClick(list.getChildAt(0), 0, 0);
            start.findViewById(R.id.select_user_btn_next).performClick();
            // Robolectric only records started activities, so the intent Next sent is built into
            // MainActivity by hand.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
            MeasurementActivity measurement = MeasurementJobTest.openFromTab(main, 1, R.id.blood_card, MeasurementActivity.class);
            measurement.findViewById(R.id.btn_start).performClick();
            // a beat every 800 ms, found by the sensor, reaches the screen as 75 bpm
            TextView heartRate = (TextView) measurement.findViewById(R.id.tx_stress_measure_hr);
            // Each runUntil step advances the clock by 10 ms, so the stream and the screen's
            // updates keep pace.
            MeasurementJobTest.runUntil(() -> "75".contentEquals(heartRate.getText()));
            measurement.findViewById(R.id.btn_stop).performClick();
            // Waits until Stop has reached the sensor and its stream has ended.
            MeasurementJobTest.runUntil(() -> !sensor.isStreaming());
        } finally {
            sensor.detach();
        }
    }

    @Test
    public void anotherBluetoothDeviceDroppingLeavesTheSensorLinked() throws Exception {
        SmartPulseSensor sensor = SmartPulseSensor.attachBle(SmartPulseSensor.pulseWaveform(800));
        try {
            SelectUserActivity start = MeasurementJobTest.startScreenConnected();
            DeviceConnector link = SelectUserActivity.connector;
            // The address is not the sensor's, so the broadcast concerns some other device.
            BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
            start.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
            // Delivers the broadcast before the checks.
            ShadowLooper.idleMainLooper();
            assertSame(link, SelectUserActivity.connector);
            assertEquals(start.getString(R.string.st_connected), ((TextView) start.findViewById(R.id.state_txt)).getText().toString());
        } finally {
            sensor.detach();
        }
    }

    @Test
    public void sensorSeenByEachScanButNotYetLinkedGetsOneGattClientAndIsNotConnected() {
        // it advertises, but its connection never completes
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter must be enabled for the start screen to scan.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(SmartPulseSensor.ADDRESS);
        shadowOf(device).setName(SmartPulseSensor.NAME);
        // Gives the scan a result carrying the sensor's address and name at -55 dBm.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device,
                ScanRecord.parseFromBytes(new byte[]{3, 0x03, 0x0d, (byte) 0x97}), -55, 0));
        Robolectric.buildActivity(SelectUserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // A single GATT client shows the device was not connected again on each scan result.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        assertFalse(SelectUserActivity.connector.isConnected());
    }
}
