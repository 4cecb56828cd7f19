/*
 * Exercises the app's USB path with SensorUsbConnection registered as a Robolectric shadow and a
 * simulated sensor attached over USB. One test follows a measurement: the start screen reports the
 * USB link, and a start click streams beats to the heart-rate text. A stop click ends streaming
 * and leaves two known command bytes last, and unplugging brings up the restart dialog. The other
 * test pauses and resumes the start screen twice and checks that only one refresh cycle keeps
 * sending commands.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import sensor.SensorUsbConnection;
import sensor.SmartPulseSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorUsbConnection.class)
public class UsbLinkTest {

    @Test
    public void sensorOnUsbShowsAtStartStreamsBetweenStartAndStopAndItsDetachAsksToRestart() throws Exception {
        AppReset.freshLaunch();
        int[] beats = new int[10];
        Arrays.fill(beats, 800);
        // Ten beats of 800 ms each; 60000 / 800 gives the 75 bpm awaited below.
        SmartPulseSensor sensor = SmartPulseSensor.attachUsb(SmartPulseSensor.pulseWaveform(beats)).speed(5);
        try {
            SelectUserActivity start = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
            // Checked straight after setup, so the link is found while the start screen is being
            // created.
            assertEquals(DeviceConnector.CONNECTED_USB, DeviceConnector.mConnectionStatus);
            assertEquals(View.VISIBLE, start.findViewById(R.id.usb).getVisibility());

            Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("id", MembersJobTest.addMember("Kim", 1980))).setup();
            MeasurementActivity measurement = Robolectric.buildActivity(MeasurementActivity.class,
                    new Intent().putExtra("mode", 1)).setup().get();
            measurement.findViewById(R.id.btn_start).performClick();

            // a beat every 800 ms, found by the sensor, reaches the screen as 75 bpm
            TextView heartRate = (TextView) measurement.findViewById(R.id.tx_stress_measure_hr);
            MeasurementJobTest.runUntil(() -> "75".contentEquals(heartRate.getText()));

            measurement.findViewById(R.id.btn_stop).performClick();
            // A short real-time wait before the sensor's streaming state and command log are read.
            Thread.sleep(50);
            assertFalse(sensor.isStreaming());
            byte[] sent = new byte[sensor.commands().size()];
            for (int i = 0; i < sent.length; i++) {
                sent[i] = sensor.commands().get(i)[0];
            }
            assertEquals('U', sent[sent.length - 2]);
            // 0xAA is cast to byte because the array holds signed bytes, so both sides compare as
            // -86.
            assertEquals((byte) 0xAA, sent[sent.length - 1]);

            // unplugged: the restart dialog
            sensor.detach();
            // Runs the work posted by the detach, so the dialog is already showing when it is
            // read.
            ShadowLooper.idleMainLooper();
            AlertDialog restart = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(restart.isShowing());
            assertEquals(start.getString(R.string.st_usb_disconn), shadowOf(restart).getMessage().toString());
        } finally {
            // Detaches even when an assertion before the unplug fails.
            sensor.detach();
        }
    }

    @Test
    public void startScreenResumedAgainKeepsOneUsbRefreshCycle() throws Exception {
        AppReset.freshLaunch();
        SmartPulseSensor sensor = SmartPulseSensor.attachUsb(SmartPulseSensor.pulseWaveform(800));
        try {
            ActivityController<SelectUserActivity> start = Robolectric.buildActivity(SelectUserActivity.class).setup();
            start.pause().resume().pause().resume();
            ShadowLooper.idleMainLooper();
            // The idle and the wait let commands sent on resume land before the baseline count is
            // taken.
            Thread.sleep(50);
            int before = sensor.commands().size();
            // one cycle a second: the device-list command and its follow-up
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // Exactly 2 in one second of looper time; if each resume had started its own cycle,
            // more commands would arrive.
            assertEquals(2, sensor.commands().size() - before);
        } finally {
            sensor.detach();
        }
    }
}
