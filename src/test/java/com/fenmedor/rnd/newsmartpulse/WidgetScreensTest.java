/*
 * Renders the app's custom views and screens under Robolectric and checks them by their pixels or
 * by where their clicks lead. The pixel helpers draw a laid-out view into a fresh bitmap, then
 * either sum the x positions of one exact colour or count rows holding non-white pixels.
 * openMainTab brings up a main-screen tab for a new member, and tap feeds it touches. Tests cover
 * the graph's y scaling, the progress bar, the start screen's page indicator and back-press exit,
 * and settings navigation. They also cover the training level stars, picking a cover image, and
 * the measurement ring filling as a USB sensor streams.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectRsaImage;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SettingActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.VersionActivity;
import com.fenmedor.rnd.newsmartpulse.View.GraphViewHRV;
import com.fenmedor.rnd.newsmartpulse.View.ProgressBarCustom;
import com.fenmedor.rnd.newsmartpulse.coverflow.FancyCoverFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import sensor.SensorUsbConnection;
import sensor.SmartPulseSensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes drawing on a Canvas really set the bitmap's pixels, which every pixel
 * check relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetScreensTest {

    /**
     * Color.rgb sets full alpha, and pixels match only on the exact value, so anti-aliased edge
     * pixels are not counted.
     */
    private static final int BLUE = Color.rgb(0, 84, 255);

    @Before
    public void freshLaunch() {
        AppReset.freshLaunch();
    }

    /** Mean x of the pixels drawn in the given colour, or -1 when there are none. */
    private static float meanX(View view, int color) {
        long[] sumAndCount = pixels(view, color);
        return sumAndCount[1] == 0 ? -1 : (float) sumAndCount[0] / sumAndCount[1];
    }

    /** Sum of the x positions, and count, of the pixels the view draws in the given colour. */
    private static long[] pixels(View view, int color) {
        // The view needs a size from layout first, because Bitmap.createBitmap throws for a width
        // or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        long[] sumAndCount = new long[2];
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    sumAndCount[0] += x;
                    sumAndCount[1]++;
                }
            }
        }
        return sumAndCount;
    }

    /** Number of pixel rows in which the view draws anything but white. */
    private static int inkedRows(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int rows = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // A new ARGB_8888 bitmap starts fully transparent, so a pixel the view leaves
                // untouched also counts as not white; the break counts each row once.
                if (bitmap.getPixel(x, y) != Color.WHITE) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void autoScaledGraphFollowsDataAboveItsWindow() {
        GraphViewHRV graph = new GraphViewHRV(RuntimeEnvironment.getApplication());
        // Layout without a parent gives the view its 400 by 300 px size for drawing.
        graph.layout(0, 0, 400, 300);
        // Samples of 2500..2520 on the default 0..100 window: each draw moves the y range for the
        // next, so by the third draw the curve fills most of the height.
        for (int x = 0; x <= 100; x += 10) {
            // Eleven points, x from 0 to 100 in steps of 10, with 2500 at multiples of 20 and 2520
            // between them.
            graph.addPoint(x, x % 20 == 0 ? 2500 : 2520);
        }
        inkedRows(graph);
        inkedRows(graph);
        int rows = inkedRows(graph);
        // More than 150 of the 300 rows must carry ink; the message reports the count.
        assertTrue(rows + " rows", rows > graph.getHeight() / 2);
    }

    @Test
    public void progressBarDrawsItsTarget() {
        ProgressBarCustom bar = new ProgressBarCustom(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 400, 100);
        bar.setData(50, 20, 80);
        // Half of 400 px: the bar runs from 0 to 200, so its pixels centre near x 100.
        assertEquals(100, meanX(bar, Color.CYAN), 5);
    }

    @Test
    public void startScreenIndicatorFollowsThePagerAndBackTwiceExits() {
        SelectUserActivity activity = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.reviewpager);
        View indicator = activity.findViewById(R.id.indicator);

        pager.setCurrentItem(0);
        float first = meanX(indicator, BLUE);
        pager.setCurrentItem(2);
        float last = meanX(indicator, BLUE);
        // Requiring first above 0 also rules out the -1 returned when no blue is drawn; the dot
        // must sit in the left half on page 0 and the right half on page 2.
        assertTrue(first > 0 && first < indicator.getWidth() / 2f);
        assertTrue(last > indicator.getWidth() / 2f);

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.st_back_press_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Past the 2 s window a press only warns again; a quick second one exits.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsReachesTheVersionScreen() {
        SelectUserActivity start = Robolectric.buildActivity(SelectUserActivity.class).setup().get();
        start.findViewById(R.id.setting_imbtn).performClick();
        // Robolectric records the started intent instead of launching the screen, so the next
        // screen is built from that intent.
        Intent toSettings = shadowOf(start).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.setting_version).performClick();
        Intent toVersion = shadowOf(settings).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), toVersion.getComponent().getClassName());
        // The version screen must get through setup and have a window.
        assertNotNull(Robolectric.buildActivity(VersionActivity.class, toVersion).setup().get().getWindow());
    }

    /** Start screen with one member, picked, then Next: the main screen's tab of that index. */
    private static View openMainTab(int index) {
        MembersJobTest.addMember("Lee", 1975);
        MainActivity main = MembersJobTest.openMainScreen(MembersJobTest.startScreen(), "Lee");
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Switching without smooth scroll and then idling the looper lets the page's fragment
        // create its view before it is fetched.
        pager.setCurrentItem(index, false);
        ShadowLooper.idleMainLooper();
        return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point in view coordinates, 50 ms apart with no move between
        // them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void trainingStarsSetTheLevel() {
        View tab = openMainTab(3);
        View stars = tab.findViewById(R.id.rating_bar);
        // The third of five stars: level 3 is 10 breaths a minute.
        tap(stars, stars.getWidth() * 0.5f, stars.getHeight() / 2f);
        assertEquals("10.0Bpm", ((TextView) tab.findViewById(R.id.tv_bpm)).getText().toString());
        // Stored in the NEWSMARTPULSE preferences; the default of 0 would show that nothing was
        // written.
        assertEquals(3, RuntimeEnvironment.getApplication()
                .getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE).getInt("RSAMODE", 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi") // a phone wide enough to show the next cover
    public void coverFlowPicksAndSavesAnImage() {
        View tab = openMainTab(3);
        tab.findViewById(R.id.rsa_image).performClick();
        Intent toCovers = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectRsaImage covers = Robolectric.buildActivity(SelectRsaImage.class, toCovers).setup().get();
        FancyCoverFlow flow = (FancyCoverFlow) covers.findViewById(R.id.fancycoverflow);

        // A tap on the item right of the centre scrolls it to the centre.
        View next = flow.getChildAt(flow.getSelectedItemPosition() - flow.getFirstVisiblePosition() + 1);
        tap(flow, next.getLeft() + next.getWidth() / 2f, next.getTop() + next.getHeight() / 2f);
        // Two seconds of looper time let the scroll settle before Confirm reads the choice.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        covers.findViewById(R.id.btn_confirm).performClick();

        assertTrue(covers.isFinishing());
        // The -1 default tells a saved choice apart from none.
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE).getInt("RSAIMAGE", -1));
    }

    @Test
    @Config(shadows = SensorUsbConnection.class)
    public void measurementRingAdvancesWithTheSamples() throws InterruptedException {
        // A repeating pulse of 800, 820 and 790 ms beats, streamed at speed 10.
        SmartPulseSensor sensor = SmartPulseSensor.attachUsb(SmartPulseSensor.pulseWaveform(800, 820, 790)).speed(10);
        long before, after;
        try {
            View tab = openMainTab(1);
            tab.findViewById(R.id.blood_card).performClick();
            Intent toMeasure = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            MeasurementActivity measure = Robolectric.buildActivity(MeasurementActivity.class, toMeasure).setup().get();
            View ring = measure.findViewById(R.id.circleView);

            measure.findViewById(R.id.btn_start).performClick();
            // Blue ring pixels counted as the baseline, straight after start.
            before = pixels(ring, BLUE)[1];
            // The screen skips the first 1000 samples (10 s) before the ring starts to fill.
            MeasurementJobTest.runUntil(() -> sensor.samplesSent() >= 1300);
            // Runs the screen updates posted for those samples before the ring is drawn again.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            after = pixels(ring, BLUE)[1];
        } finally {
            sensor.detach();
        }
        // Checked after the sensor is detached; the message shows both counts.
        assertTrue(before + " -> " + after, after > before);
    }
}
