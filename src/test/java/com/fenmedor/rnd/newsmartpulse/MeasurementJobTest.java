package com.fenmedor.rnd.newsmartpulse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.BloodResultActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.MemberActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.StressResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import sensor.SmartPulseSensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vessel and stress measurements from the measurement tab to their result screens. */
@RunWith(RobolectricTestRunner.class)
public class MeasurementJobTest {
    /** Times real time the sensor plays: what the main looper keeps up with. */
    static final double SPEED = 20;

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    /**
     * Runs the main looper, with the sensor's thread beside it, until done holds (at most 120 s):
     * one message at a time, each letting 10 ms pass (a sample's time), as the sensor's stream
     * never leaves the queue idle.
     */
    static void runUntil(BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            if (main.isIdle()) {
                Thread.sleep(1);
            } else {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    /** The start screen, once its status row says the sensor (attached over BLE) is connected. */
    static SelectUserActivity startScreenConnected() throws InterruptedException {
        SelectUserActivity start = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        TextView status = (TextView) start.findViewById(R.id.state_txt);
        String connected = start.getString(R.string.st_connected);
        runUntil(() -> connected.contentEquals(status.getText()));
        return start;
    }

    /** From the start screen: add a member, as a new user does, and return the main screen it opens. */
    static MainActivity mainScreenOfNewMember(SelectUserActivity start) {
        start.findViewById(R.id.btn_user_insert).performClick();
        MemberActivity form = Robolectric.buildActivity(MemberActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        form.findViewById(R.id.btn_male).performClick();
        form.findViewById(R.id.tv_asia).performClick();
        ((EditText) form.findViewById(R.id.et_editid)).setText("Kim");
        form.findViewById(R.id.btn_finish_add_member).performClick();
        return Robolectric.buildActivity(MainActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    /** What the sensor reads for this pulse (peaks up): 4096 less it. */
    static int[] readings(double[] pulse) {
        int[] raw = new int[pulse.length];
        for (int i = 0; i < raw.length; i++) raw[i] = (int) Math.round(4096 - pulse[i]);
        return raw;
    }

    /** Opens the main screen's tab and taps the view that starts its measurement; returns that screen. */
    static <T extends Activity> T openFromTab(MainActivity main, int tab, int button, Class<T> screen) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(button).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps Start, runs until the screen opens the next one, checks it is resultScreen and opens it. */
    static void recordUntilResults(final Activity measurement, Class<? extends Activity> resultScreen) throws InterruptedException {
        shadowOf(measurement).clearNextStartedActivities();
        measurement.findViewById(R.id.btn_start).performClick();
        runUntil(() -> shadowOf(measurement).peekNextStartedActivity() != null);
        Intent toResults = shadowOf(measurement).getNextStartedActivity();
        assertEquals(resultScreen.getName(), toResults.getComponent().getClassName());
        Robolectric.buildActivity(resultScreen, toResults).setup();
    }

    /** With the sensor on BLE, measures from the measurement tab's card and returns the stored result. */
    private static PPGResult measure(int card, Class<? extends Activity> resultScreen, SmartPulseSensor sensor) throws InterruptedException {
        sensor.speed(SPEED);
        MeasurementActivity measurement = null;
        try {
            measurement = openFromTab(mainScreenOfNewMember(startScreenConnected()), 1, card, MeasurementActivity.class);
            recordUntilResults(measurement, resultScreen);
        } finally {
            sensor.detach();
            // Stop also ends the screen's 5 s no-signal watchdog, which would stop the next test's measurement
            if (measurement != null) measurement.findViewById(R.id.btn_stop).performClick();
        }
        List<PPGResult> stored = DBManager.getInstance(RuntimeEnvironment.getApplication()).selectAllPPGResult(MainActivity.userId);
        assertEquals(1, stored.size());
        return stored.get(0);
    }

    @Test
    public void vesselMeasurementStoresWhatWasFedAndOpensItsResults() throws Exception {
        // elastic pulses (wave type 1) 800 +- 80 ms apart: 75 bpm, SDNN 57 ms
        double[] rr = AnalysisTest.intervals(800, 80, 0.25, 40);
        PPGResult r = measure(R.id.blood_card, BloodResultActivity.class,
                SmartPulseSensor.attachBle(readings(AnalysisTest.ppg(rr, AnalysisTest.ELASTIC))));
        assertEquals(1, r.getMode());
        assertEquals(75, r.getMhrt(), 1);
        assertEquals(AnalysisTest.sd(rr), r.getSdnn(), 4);
        assertEquals(100, r.getType1(), 0);
        assertEquals(0, r.getWaveType());
    }

    @Test
    public void storedRawSamplesLoadBack() throws Exception {
        File raw = File.createTempFile("raw", ".dat");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(raw))) {
            out.writeDouble(2048);
            out.writeDouble(2100.5);
        }
        assertArrayEquals(new double[]{2048, 2100.5}, MeasurementActivity.load16BitPCMRawDataFileAsDoubleArray(raw), 0);
    }

    @Test
    public void stressMeasurementRecords150sAndOpensItsResults() throws Exception {
        SmartPulseSensor sensor = SmartPulseSensor.attachBle(SmartPulseSensor.pulseWaveform(1000));
        PPGResult r = measure(R.id.stress_3min_card, StressResultActivity.class, sensor);
        assertTrue(sensor.samplesSent() >= 16000);      // 10 s settling, then 150 s recorded
        assertEquals(2, r.getMode());
        assertEquals(60, r.getMhrt(), 0.5);
    }
}
