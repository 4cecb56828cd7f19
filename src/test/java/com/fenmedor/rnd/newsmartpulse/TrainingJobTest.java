/*
 * Runs a breathing-training session end to end against a simulated BLE sensor. Beat intervals
 * swinging at 0.25 Hz become pulse readings, and a new member's main screen opens training from
 * tab 3. Recording then runs until the result screen opens. The sensor is detached before the
 * breath counters and the single stored result are checked; that result's spectrum must peak at
 * the cued rate.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.RsaMeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.RsaResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import sensor.SmartPulseSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A breathing training session from the training tab to its results. */
@RunWith(RobolectricTestRunner.class)
public class TrainingJobTest {

    @Before
    public void setUp() {
        // Starts from a reset app, so the one stored result checked below comes from this run.
        AppReset.freshLaunch();
    }

    @Test
    public void trainingAtTheCuedRatePeaksAtThatRateAndOpensItsResults() throws Exception {
        // the first level cues 15 breaths a minute; the beats follow that breathing (0.25 Hz)
        double[] rr = AnalysisTest.intervals(800, 60, 0.25, 130);
        SmartPulseSensor sensor = SmartPulseSensor.attachBle(
                MeasurementJobTest.readings(AnalysisTest.ppg(rr, AnalysisTest.ELASTIC))).speed(MeasurementJobTest.SPEED);
        // Declared outside the try so the counters can still be read after the sensor is detached.
        RsaMeasurementActivity training;
        try {
            MainActivity main = MeasurementJobTest.mainScreenOfNewMember(MeasurementJobTest.startScreenConnected());
            training = MeasurementJobTest.openFromTab(main, 3, R.id.btn_trainnig_start, RsaMeasurementActivity.class);
            MeasurementJobTest.recordUntilResults(training, RsaResultActivity.class);
        } finally {
            sensor.detach();
        }
        // 2 minutes: all 30 breaths cued
        assertEquals("30", ((TextView) training.findViewById(R.id.rsa_txt_tbc)).getText().toString());
        assertEquals("0", ((TextView) training.findViewById(R.id.rsa_txt_rbc)).getText().toString());

        List<RSAResult> stored = DBManager.getInstance(RuntimeEnvironment.getApplication()).selectAllRSAResult(MainActivity.userId);
        assertEquals(1, stored.size());
        // The spectrum is stored as space-separated numbers; the loop keeps the first index of the
        // largest value, since ties do not move it.
        String[] values = stored.get(0).getPsdData().trim().split(" ");
        int peak = 0;
        for (int i = 1; i < values.length; i++) {
            if (Double.parseDouble(values[i]) > Double.parseDouble(values[peak])) peak = i;
        }
        // fewer than 256 points of 2 Hz tachogram: 128-point spectrum from bin 3 (0.047 Hz) up
        double df = 2.0 / 128;
        // The tolerance is one bin: a peak at index 13 gives (13 + 3) * 0.015625 = 0.25 Hz.
        assertEquals(0.25, (peak + 3) * df, df);
        assertTrue(stored.get(0).getRsaScore() > 80);
    }
}
