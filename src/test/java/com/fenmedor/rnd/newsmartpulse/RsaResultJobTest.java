/*
 * Builds breathing-training sessions the way the measurement screen stores them, and checks what
 * RsaResultActivity shows: score text, lit grade image, level, time, target count and the spectrum
 * graph. train analyses a synthetic PPG through StoredResults.measure, copies the resulting
 * spectrum into an RSAResult as text and, when given a negative score, computes the score from
 * that spectrum. open then starts the screen as the training card does. The helpers read
 * MainActivity's static state, so StoredResults.startAs must run first to set the current member.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.fenmedor.rnd.newsmartpulse.Activity.RsaResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.View.PsdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ELASTIC;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.intervals;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ppg;
import static com.fenmedor.rnd.newsmartpulse.StoredResults.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The breathing training results screen. LEGACY graphics keep what the graph draws readable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RsaResultJobTest {

    /**
     * The grade images in order 1 to 5, matched by index to the off drawables in litGrade.
     */
    static final int[] GRADE_IMAGES = {R.id.img_rsa_1, R.id.img_rsa_2, R.id.img_rsa_3, R.id.img_rsa_4, R.id.img_rsa_5};

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    /**
     * As RsaMeasurementActivity stores a session of the star level's breathing rate (bpm) breathed
     * at breathHz: its PPG (mode 3), then its breathing spectrum, scored by the share of power
     * around the target rate, or the given score.
     */
    static RSAResult train(int level, int bpm, int minutes, double breathHz, double score) {
        // The session lasts minutes × 60 seconds, and this mode 3 analysis becomes the latest one
        // that the wrapper getters below read.
        StoredResults.measure(ppg(intervals(900, 60, breathHz, minutes * 60), ELASTIC), 3);
        double[] psd = MainActivity.getRsaPsdDataWrapper();
        String stored = "";
        // Only the first getRsaLenWrapper values are stored, each after a space, written as
        // Double's locale-independent text.
        for (int i = 0; i < MainActivity.getRsaLenWrapper(); i++) stored += " " + psd[i];
        if (score < 0) {
            // df is the width of a spectrum bin: 1000 / (256 × 500) = 0.0078125 for a spectrum of
            // 30 or more values, and 1000 / (128 × 500) = 0.015625 otherwise.
            double df = 1000.0 / ((psd.length < 30 ? 128 : 256) * 500.0);
            // For 8 bpm with df 0.0078125: 0.1333 / df gives 17 and 0.04 / df gives 5, so at = 17
            // − 5 − 1 = 11; half is 2 for two-minute sessions and 3 otherwise.
            int at = (int) (bpm / 60.0 / df) - (int) (0.04 / df) - 1, half = minutes == 2 ? 2 : 3;
            score = 0;
            // The score is the share, in percent, of the getRsaSumOfPSDWrapper total held by bins
            // at − half to at + half; in the example above that is bins 8 to 14.
            for (int i = -half; i <= half; i++) score += psd[at + i] / MainActivity.getRsaSumOfPSDWrapper() * 100;
        }
        RSAResult r = new RSAResult();
        r.setMode(level);
        // Target and real breath counts are both bpm × minutes, so level 4 for 3 minutes at 8 bpm
        // stores 24.
        r.setTargetBC(bpm * minutes);
        r.setTime(minutes);
        r.setRealBC(bpm * minutes);
        r.setDate(System.currentTimeMillis());
        r.setMid(MainActivity.userId);
        r.setPsdData(stored);
        r.setRsaScore(score);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insertRSAResult(r);
        return r;
    }

    static RsaResultActivity open() {
        // the results tab's training card
        Intent card = new Intent(RuntimeEnvironment.getApplication(), RsaResultActivity.class).putExtra("mode", 3);
        RsaResultActivity a = Robolectric.buildActivity(RsaResultActivity.class, card).setup().get();
        // Idling runs whatever the screen posted during setup before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The grade image lit (1 try again .. 5 perfect): the one not showing its off image. */
    static int litGrade(RsaResultActivity a) {
        int[] off = {R.drawable.img_rsa_result1_off, R.drawable.img_rsa_result2_off, R.drawable.img_rsa_result3_off,
                R.drawable.img_rsa_result4_off, R.drawable.img_rsa_result5_off};
        int lit = 0;
        for (int i = 0; i < 5; i++) {
            ImageView img = (ImageView) a.findViewById(GRADE_IMAGES[i]);
            // Each lit image appends its grade as a decimal digit, so one lit image yields its
            // grade while lit grades 1 and 5 would yield 15; an equality check therefore also
            // proves that only one image is lit.
            if (shadowOf(img.getDrawable()).getCreatedFromResId() != off[i]) lit = lit * 10 + i + 1;
        }
        return lit;
    }

    static String scoreText(RsaResultActivity a, int word, double score) {
        // String.format follows the default locale; for example, 90.5 gives "90.5" under an
        // English locale.
        return a.getString(word) + " " + a.getString(R.string.st_rsa_score) + " : " + String.format("%.1f", score);
    }

    @Test
    public void stepsThroughTrainingResults() {
        StoredResults.startAs("Kim");
        // level 2 (12 breaths a minute) for 2 minutes breathed at 18 a minute, then level 4 (8 a
        // minute) for 3 minutes breathed at 8
        RSAResult off = train(2, 12, 2, 0.3, -1);
        // This later session is stored last, and the screen shows it first.
        RSAResult on = train(4, 8, 3, 8 / 60.0, -1);

        RsaResultActivity a = open();
        View left = a.findViewById(R.id.btn_left), right = a.findViewById(R.id.btn_right);
        // The newest session is shown, so only the left arrow, toward older sessions, is visible.
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals(scoreText(a, R.string.st_rsa_perfect, on.getRsaScore()), text(a, R.id.tv_rsa_score));
        assertEquals(5, litGrade(a));
        assertEquals(a.getString(R.string.st_dificult_step), text(a, R.id.tv_rsa_grade));
        assertEquals("3" + a.getString(R.string.st_min), text(a, R.id.tv_rsa_time));
        // 24 is the target count: 8 breaths a minute for 3 minutes.
        assertEquals("24", text(a, R.id.tv_rsa_target_bc));
        // the spectrum graph holds the shown session's stored values (two decimals) and draws them
        PsdView psd = (PsdView) a.findViewById(R.id.psd);
        double[] stored = MainActivity.getRsaPsdDataWrapper();     // the last session analysed
        assertEquals(stored.length, psd.result.size());
        // A tolerance of 0.006 allows for values kept to two decimals, whose rounding error is at
        // most 0.005.
        for (int i = 0; i < stored.length; i++) assertEquals(stored[i], psd.result.get(i), 0.006);
        // its tallest bar, the breathing rate, stands under the "8" tick and the target caption
        ShadowCanvas graph = BloodResultJobTest.drawn(psd);
        // The start of the first drawn line gives the axis x; the bars share the width to its
        // right, truncated to whole pixels.
        float axis = graph.getDrawnLine(0).startX, barWidth = (int) ((psd.getWidth() - axis) / psd.result.size());
        // The centre of the tallest bar is axis + index × barWidth + half a bar.
        float tallest = axis + psd.result.indexOf(Collections.max(psd.result)) * barWidth + barWidth / 2;
        List<String> texts = BloodResultJobTest.texts(graph);
        // The "8" tick and the target caption must both be centred within half a pixel of that
        // bar.
        assertEquals(tallest, graph.getDrawnTextEvent(texts.indexOf("8")).x, 0.5);
        assertEquals(tallest, graph.getDrawnTextEvent(texts.indexOf(a.getString(R.string.st_gui_target_zone))).x, 0.5);

        // Left moves to the earlier session, which hides left and shows right.
        left.performClick();
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(scoreText(a, R.string.st_rsa_tryagain, off.getRsaScore()), text(a, R.id.tv_rsa_score));
        assertEquals(1, litGrade(a));
        assertEquals(a.getString(R.string.st_easy_step), text(a, R.id.tv_rsa_grade));
    }

    @Test
    public void gradeFollowsTheShownScore() {
        StoredResults.startAs("Kim");
        // A fixed score of 90.5 skips the spectrum-based scoring, so the grade depends only on
        // that score.
        train(1, 15, 2, 0.25, 90.5);
        RsaResultActivity a = open();
        assertEquals(scoreText(a, R.string.st_rsa_perfect, 90.5), text(a, R.id.tv_rsa_score));
        assertEquals(5, litGrade(a));
    }

    @Test
    public void opensWhereTheDecimalMarkIsAComma() {
        StoredResults.startAs("Kim");
        train(1, 15, 2, 0.25, 90.5);
        Locale device = Locale.getDefault();
        // Under FRANCE the default decimal mark is a comma while the stored spectrum text uses
        // dots, and the screen must still read every value.
        Locale.setDefault(Locale.FRANCE);
        try {
            PsdView psd = (PsdView) open().findViewById(R.id.psd);
            assertEquals(MainActivity.getRsaLenWrapper(), psd.result.size());
        } finally {
            // The device locale is restored even if the check fails, so later tests keep their
            // formatting.
            Locale.setDefault(device);
        }
    }
}
