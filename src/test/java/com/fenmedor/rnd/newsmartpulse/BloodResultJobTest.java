/*
 * Checks the vessel results screen against records made by running synthetic pulses through the
 * analysis via StoredResults, or by inserting a PPGResult directly. The screen opens on the newest
 * record, and the left button steps to the older one, updating texts, the marked wave type, the
 * comment, the heart-rate gauge and the pie chart. With LEGACY graphics the shadow canvas records
 * each drawn text and rect, which drawn and texts read back.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import com.fenmedor.rnd.newsmartpulse.Activity.BloodResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ELASTIC;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.intervals;
import static com.fenmedor.rnd.newsmartpulse.AnalysisTest.ppg;
import static com.fenmedor.rnd.newsmartpulse.StoredResults.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The vessel results screen. LEGACY graphics keep what a view draws (texts, rects) readable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class BloodResultJobTest {

    /** A pulse whose late steep reflected wave makes the stiffest wave type (7). */
    static final double[] TYPE7 = {0.07, 3};

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    /** What the view draws into a canvas. */
    static ShadowCanvas drawn(View v) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Canvas c = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(c);
        return shadowOf(c);
    }

    static List<String> texts(ShadowCanvas c) {
        List<String> out = new ArrayList<>();
        // Texts come back in the order they were drawn.
        for (int i = 0; i < c.getTextHistoryCount(); i++) out.add(c.getDrawnTextEvent(i).text);
        return out;
    }

    @Test
    public void stepsThroughVesselResults() {
        StoredResults.startAs("Kim");
        // an elastic pulse with one type-7 beat in four at 60 bpm, then a type-7 pulse at 75 bpm
        PPGResult mixed = StoredResults.measure(ppg(intervals(1000, 20, 0.25, 60), ELASTIC, ELASTIC, ELASTIC, TYPE7), 1);
        // Stored second, so it is the newest record: 60000 / 800 = 75 bpm.
        StoredResults.measure(ppg(intervals(800, 20, 0.25, 60), TYPE7), 1);

        // the results tab's vessel card
        Intent card = new Intent(RuntimeEnvironment.getApplication(), BloodResultActivity.class).putExtra("mode", 1);
        BloodResultActivity a = Robolectric.buildActivity(BloodResultActivity.class, card).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View left = a.findViewById(R.id.btn_left), right = a.findViewById(R.id.btn_right);
        View pie = a.findViewById(R.id.diet_piechart), gauge = a.findViewById(R.id.pulse_view);

        // the newest record first
        assertEquals(View.VISIBLE, left.getVisibility());
        // The newest record is at the end of the list, so there is nothing to step right to.
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertEquals("Kim", text(a, R.id.tv_user_name));
        assertEquals("75", text(a, R.id.tv_mean_hr));
        assertNotNull(a.findViewById(R.id.tv_type7).getBackground());
        assertNull(a.findViewById(R.id.tv_type1).getBackground());
        // The screen shows the comment with \r\n line breaks, so the expected string is converted
        // the same way.
        assertEquals(a.getString(R.string.apg_c_07).replace("\n", "\r\n"), text(a, R.id.or_apg_result_comment));
        List<String> pieText = texts(drawn(pie));
        // A record of only type 7 shows 100.0 % and a centre score of 0.10 · 100 = 10.
        assertTrue(pieText.toString(), pieText.containsAll(Arrays.asList("Type G", "100.0 %", "10")));
        int stiffScore = Integer.parseInt(text(a, R.id.tv_ejection_result));

        left.performClick();
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals("60", text(a, R.id.tv_mean_hr));
        assertNotNull(a.findViewById(R.id.tv_type1).getBackground());
        assertNull(a.findViewById(R.id.tv_type7).getBackground());
        assertEquals(a.getString(R.string.hrt_normal).replace("\n", "\r\n"), text(a, R.id.or_hr_result_comment));
        assertEquals(a.getString(R.string.apg_c_01).replace("\n", "\r\n"), text(a, R.id.or_apg_result_comment));
        // heart-rate marker at 60 on the 40..140 gauge, where the green normal band (60..100)
        // that the comment speaks of starts
        ShadowCanvas hr = drawn(gauge);
        // On a 40 to 140 gauge, 60 sits at (60 − 40) / 100 = 0.2 of the width, and the last rect
        // drawn is the marker.
        assertEquals(0.2 * gauge.getWidth(), hr.getLastDrawnRect().rect.centerX(), 1);
        // The second-to-last rect is the normal band; 60 and 100 map to 0.2 and 0.6 of the width,
        // truncated to whole pixels.
        RectF band = hr.getDrawnRect(hr.getRectPaintHistoryCount() - 2).rect;
        assertEquals((int) (0.2 * gauge.getWidth()), band.left, 0);
        assertEquals((int) (0.6 * gauge.getWidth()), band.right, 0);
        // elastic beats score higher, and the bar shows the number
        int score = Integer.parseInt(text(a, R.id.tv_ejection_result));
        assertTrue(score > stiffScore);
        assertEquals(score, ((ProgressBar) a.findViewById(R.id.pb_enjection)).getProgress());
        // the pie: slices of the rounded type shares, type 7 weighing 0.10 in the centre score
        long t1 = Math.round(mixed.getType1()), t7 = Math.round(mixed.getType7());
        assertEquals(100, t1 + t7);
        pieText = texts(drawn(pie));
        assertTrue(pieText.toString(), pieText.containsAll(Arrays.asList(
                "Type A", t1 + ".0 %", "Type G", t7 + ".0 %", a.getString(R.string.st_arterial_score), "" + (int) (t1 + 0.10 * t7))));
    }

    @Test
    public void aOnePercentSliceKeepsTheOthersLabels() {
        StoredResults.startAs("Kim");
        // a stored record with 1 % type 1 beats and 99 % type 7
        PPGResult r = new PPGResult();
        // Ties the record to the member now shown.
        r.setMid(MainActivity.userId);
        r.setMode(1);
        r.setAge(40);
        r.setType1(1);
        r.setType7(99);
        r.setWaveType(6);
        DBManager.getInstance(RuntimeEnvironment.getApplication()).insertPPGResult(r);
        Intent card = new Intent(RuntimeEnvironment.getApplication(), BloodResultActivity.class).putExtra("mode", 1);
        BloodResultActivity a = Robolectric.buildActivity(BloodResultActivity.class, card).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> pieText = texts(drawn(a.findViewById(R.id.diet_piechart)));
        // Even a 1 % slice keeps its own label next to the 99 % one.
        assertTrue(pieText.toString(), pieText.containsAll(Arrays.asList("1.0 %", "Type G", "99.0 %")));
    }
}
