/*
 * Stores stress recordings for a member and checks StressResultActivity's numbers, comments and
 * arrows, plus the PNG report its share button writes, which is decoded so its pixels can be
 * sampled. stressRecording fits a synthetic PPG to the stored length, open starts the screen as
 * the stress card does, and inPie counts the pixels of one typeColor in the report's pie area.
 * StoredResults.startAs must run first so that MainActivity.userId names the member the records
 * belong to.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.fenmedor.rnd.newsmartpulse.Activity.StressResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ELASTIC;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.STIFF;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.intervals;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ppg;
import static com.fenmedor.rnd.newsmartpulse.StoredResults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stress results screen and its shared report image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StressResultJobTest {

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    /** The 150 s of 100 Hz samples a stress measurement keeps. */
    static double[] stressRecording(double[] rr, double[]... shapes) {
        // copyOf cuts a longer recording to 15000 samples or pads a shorter one with zeros.
        return Arrays.copyOf(ppg(rr, shapes), 15000);
    }

    static StressResultActivity open() {
        // the results tab's stress card
        Intent card = new Intent(RuntimeEnvironment.getApplication(), StressResultActivity.class).putExtra("mode", 2);
        StressResultActivity a = Robolectric.buildActivity(StressResultActivity.class, card).setup().get();
        // The looper is drained so that work posted while the screen loaded has run before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Pixels of the colour (every other one) within the report's pie chart square (700 px at 1054, 1200). */
    static int inPie(Bitmap report, int color) {
        int n = 0;
        // Sampling every other row and column checks at most 350 × 350 = 122500 pixels of the 700
        // px square.
        for (int y = 1200; y < 1900; y += 2) {
            for (int x = 1054; x < 1754; x += 2) {
                if (report.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    static int typeColor(int i) {
        // Green falls as red rises with i: 0 gives rgb(0, 255, 0), 4 gives rgb(146, 109, 0) and 6
        // gives rgb(219, 36, 0).
        return Color.rgb((int) (36.5 * i), (int) (36.5 * (7 - i)), 0);
    }

    @Test
    public void stepsThroughStressResultsAndSharesTheReport() throws Exception {
        StoredResults.startAs("Kim");
        // little, slow variability (low resistance), then calm breathing-paced variability with
        // elastic and stiff beats taking turns
        StoredResults.measure(stressRecording(intervals(1000, 15, 0.1, 160), ELASTIC), 2);
        // The calm record is stored last, so the screen opens on it.
        PPGResult calm = StoredResults.measure(stressRecording(intervals(1000, 60, 0.25, 160), ELASTIC, STIFF), 2);

        StressResultActivity a = open();
        View left = a.findViewById(R.id.btn_left), right = a.findViewById(R.id.btn_right);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        // The stress numbers are shown as whole numbers, truncated as the int casts expect.
        assertEquals("" + (int) calm.getPsi(), text(a, R.id.tv_phy_stress_result_num));
        assertEquals("" + (int) calm.getRatio(), text(a, R.id.tv_me_stress_result_num));
        // The balance bar's progress is the record's LfNorm, truncated.
        assertEquals((int) calm.getLfNorm(), ((ProgressBar) a.findViewById(R.id.rcp_balance)).getProgress());
        // resistance 3 (SDNN 60..100 ms), physical and mental stress 1
        assertEquals(a.getString(R.string.st_34).replace("\n", "\r\n"), text(a, R.id.or_ppg_result_comment));
        assertEquals(a.getString(R.string.result_c1), text(a, R.id.or_etc_result_comment));

        // Both storage permissions are granted before the click so that sharing can write the
        // report file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        a.findViewById(R.id.btn_share).performClick();
        // A second of looper time lets the report be written and the chooser be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        File file = new File(Environment.getExternalStorageDirectory(), "sign.png");
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap report = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(2048, report.getWidth());
        // the pie holds the record's two wave types, half each, and no other
        int type1 = inPie(report, typeColor(0)), type5 = inPie(report, typeColor(4));
        // On failure the message shows both counts; type 1 must cover more than 5000 sampled
        // pixels, and type 5 must be within a tenth of that, so 6000 against 5500 passes.
        assertTrue(type1 + " " + type5, type1 > 5000 && Math.abs(type1 - type5) < type1 / 10);
        // The colour for i = 6 must not appear anywhere in the pie.
        assertEquals(0, inPie(report, typeColor(6)));
        // the stress gauge's labels fit whole in the 400 px the report gives them at 50 px
        Paint label = new Paint();
        label.setTextSize(50);
        for (int id : new int[]{R.string.st_psi_result, R.string.st_msi_result}) {
            // breakText measuring forwards returns how many characters fit in 400 px; a result
            // equal to the label's length means no character is cut.
            assertEquals(a.getString(id).length(), label.breakText(a.getString(id), true, 400, null));
        }
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent, whose stream must point at the same file that was
        // just read.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Left steps to the older, low-resistance record, which has its own comments.
        left.performClick();
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(a.getString(R.string.st_1).replace("\n", "\r\n"), text(a, R.id.or_ppg_result_comment));
        assertEquals(a.getString(R.string.result_c7), text(a, R.id.or_etc_result_comment));
    }

    @Test
    public void hrvCommentFollowsItsIndex() {
        StoredResults.startAs("Kim");
        // a stored record of normal resistance (SDNN state 2) with very high physical and low
        // mental stress: comment 30
        PPGResult r = new PPGResult();
        r.setMid(MainActivity.userId);
        r.setMode(2);
        r.setAge(40);
        r.setSdnnState(2);
        r.setPsiState(4);
        r.setMsiState(1);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insertPPGResult(r);
        StressResultActivity a = open();
        // The record carries only age and states, so the comment must follow from those states
        // alone.
        assertEquals(a.getString(R.string.st_30).replace("\n", "\r\n"), text(a, R.id.or_ppg_result_comment));
    }
}
