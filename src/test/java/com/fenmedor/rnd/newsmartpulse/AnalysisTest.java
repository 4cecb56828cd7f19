/*
 * Checks the pulse analysis behind MainActivity's static wrappers. Each test builds synthetic
 * inverted PPG at 100 Hz from chosen beat intervals and pulse shapes, then feeds it through
 * putdataWrapper. It compares the returned PPGResult (rate, SDNN, artifact count, states,
 * wave-type shares) with values worked out from those same intervals. intervals makes the beat
 * timing, ppg turns it into samples, and analyse joins the two with age 40. The breathing-spectrum
 * getters take no arguments, so each is read right after the analysis it belongs to.
 */
package com.fenmedor.rnd.newsmartpulse;

import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MainActivity's analysis wrappers on synthetic 100 Hz PPG with known beat intervals. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisTest {

    // pulse shapes: {systolic time constant (s), early reflected wave}
    static final double[] ELASTIC = {0.05, 0};
    /**
     * The second entry scales a Gaussian bump at 0.20 s added to each pulse; ELASTIC's zero leaves
     * only the systolic peak and the fixed 0.36 s bump.
     */
    static final double[] STIFF = {0.06, 1.5};

    /** Intervals (ms) around base, varying by amp at f Hz (breathing), for the given seconds. */
    static double[] intervals(double base, double amp, double f, double seconds) {
        // Collects the intervals in a list because their count is only known once the summed time
        // passes seconds.
        List<Double> rr = new ArrayList<>();
        // t advances by the interval just added, in seconds, so each interval samples the sine at
        // its own beat's start. For example, intervals(1000, 50, 0.25, 150) gives 1000 at t = 0,
        // then 1000 + 50·sin(π/2) = 1050 at t = 1 s.
        for (double t = 0; t < seconds; t += rr.get(rr.size() - 1) / 1000) {
            rr.add(base + amp * Math.sin(2 * Math.PI * f * t));
        }
        double[] out = new double[rr.size()];
        for (int i = 0; i < out.length; i++) out[i] = rr.get(i);
        return out;
    }

    /** Inverted PPG, one pulse per interval, the shapes taking turns. */
    static double[] ppg(double[] rr, double[]... shapes) {
        double total = 0;
        for (double v : rr) total += v;
        // Total milliseconds over 10 gives one sample per 10 ms, plus 100 spare samples so the
        // last pulse's tail fits.
        double[] x = new double[(int) (total / 10) + 100];
        Arrays.fill(x, 2000);
        // The first beat starts 0.5 s in, leaving a flat lead-in at the 2000 baseline.
        double start = 0.5;
        for (int k = 0; k < rr.length; k++) {
            double[] s = shapes[k % shapes.length];
            // Each pulse is written over at most 250 samples (2.5 s), clipped at the array's end.
            // Pulses closer than that overlap and their values add.
            for (int i = (int) (start * 100); i < Math.min(x.length, start * 100 + 250); i++) {
                // Flooring start·100 can put i/100 just before start, so t is clamped to 0.
                double t = Math.max(0, i / 100.0 - start);
                // With x = t/τ, x²·e^(2−x) peaks at x = 2 with value 4. ELASTIC's systolic peak
                // therefore lies 100 ms in, 1600 above baseline, with the 0.36 s and 0.20 s
                // Gaussians added on top.
                x[i] += 400 * (Math.pow(t / s[0], 2) * Math.exp(2 - t / s[0]) + 0.2 * gauss(t, 0.36, 0.05) + s[1] * gauss(t, 0.20, 0.04));
            }
            // Beats sit at the running sums of the intervals, and shapes take turns by k %
            // shapes.length.
            start += rr[k] / 1000;
        }
        return x;
    }

    static double gauss(double t, double mu, double sd) {
        return Math.exp(-0.5 * (t - mu) * (t - mu) / (sd * sd));
    }

    /**
     * Feeds the whole record at age 40; tests needing another age call putdataWrapper directly.
     */
    static PPGResult analyse(double[] rr, double[]... shapes) {
        double[] x = ppg(rr, shapes);
        return MainActivity.putdataWrapper(x, x.length, 40, 0, 0);
    }

    /**
     * Sample standard deviation with n − 1, the form the SDNN checks compare against.
     */
    static double sd(double[] v) {
        double m = 0, ss = 0;
        for (double d : v) m += d / v.length;
        for (double d : v) ss += (d - m) * (d - m);
        return Math.sqrt(ss / (v.length - 1));
    }

    @Test
    public void pulseGivesItsMeanRateAndSdnn() {
        // About 150 beats of 1000 ± 50 ms paced at 0.25 Hz.
        double[] rr = intervals(1000, 50, 0.25, 150);
        double mean = 0;
        for (double v : rr) mean += v / rr.length;
        PPGResult r = analyse(rr, ELASTIC);
        assertEquals(60000 / mean, r.getMhrt(), 0.2);
        assertEquals(sd(rr), r.getSdnn(), 1.5);
        assertEquals(0, r.getArtifact());
        assertEquals(40, r.getAge());
    }

    @Test
    public void beatsAreFoundWhereverTheRecordingStarts() {
        // a resting pulse, and a slow stiff one with sensor noise whose early reflected wave is no beat
        double[][] pulses = {ppg(intervals(60000 / 57.0, 20, 0.25, 70), ELASTIC), ppg(intervals(1200, 0, 0.25, 80), STIFF)};
        // The stiff pulse gets Gaussian noise of sd 8; the fixed seed makes every run see the same
        // noise.
        double[] bpm = {57, 50}, noiseSd = {0, 8};
        Random noise = new Random(1);
        for (int p = 0; p < pulses.length; p++) {
            // Offsets of 0 to 100 samples move the cut's start through the first second, so it
            // opens at different phases of a pulse.
            for (int start = 0; start < 110; start += 10) {
                // 6000 samples is 60 s at 100 Hz.
                double[] cut = Arrays.copyOfRange(pulses[p], start, start + 6000);
                for (int i = 0; i < cut.length; i++) cut[i] += noiseSd[p] * noise.nextGaussian();
                PPGResult r = MainActivity.putdataWrapper(cut, 6000, 40, 0, 0);
                assertEquals(bpm[p] + " bpm, start " + start, bpm[p], r.getMhrt(), 1);
                assertEquals(bpm[p] + " bpm, start " + start, 0, r.getArtifact());
            }
        }
    }

    @Test
    public void ectopicBeatsAreCountedAndLeftOut() {
        double[] rr = intervals(1000, 20, 0.25, 150);
        double[] normal = rr.clone();
        // 600 + 1400 = 2000 ms, so every later beat falls where two normal beats would have.
        rr[60] = 600;       // premature beat
        rr[61] = 1400;      // and its pause
        PPGResult r = analyse(rr, ELASTIC);
        assertEquals(2, r.getArtifact());
        // Rate and SDNN match the undisturbed intervals only if both disturbed intervals are
        // dropped.
        assertEquals(60, r.getMhrt(), 0.3);
        assertEquals(sd(normal), r.getSdnn(), 1.5);
    }

    @Test
    public void statesFollowTheirThresholds() {
        // resting heart rate against the normal band the screens draw (min + 11 .. max + 3):
        // 60..100 for adults, 70..110 under 9 years
        assertEquals(60, MainActivity.getMinHrtWrapper(40, 0, 0) + 11, 0);
        assertEquals(100, MainActivity.getMaxHrtWrapper(40, 0, 0) + 3, 0);
        // One rate per state 0 to 4, each with only ±5 ms of variation.
        double[] bpm = {45, 55, 75, 110, 130};     // under, low, normal, high, over
        for (int state = 0; state < 5; state++) {
            assertEquals(state, analyse(intervals(60000 / bpm[state], 5, 0.25, 60), ELASTIC).getHrtState());
        }
        double[] x = ppg(intervals(60000 / 65.0, 5, 0.25, 60), ELASTIC);
        // 65 bpm is state 1 (low) at age 6, whose normal band starts at 70, while at age 40 it
        // would be normal.
        assertEquals(1, MainActivity.putdataWrapper(x, x.length, 6, 0, 0).getHrtState());
        assertEquals(70, MainActivity.getMinHrtWrapper(6, 0, 0) + 11, 0);

        // high variability breathing-paced (HF) versus low variability slowly paced (LF)
        PPGResult calm = analyse(intervals(1000, 100, 0.25, 150), ELASTIC);
        PPGResult tense = analyse(intervals(1000, 15, 0.1, 150), ELASTIC);
        assertEquals(3, calm.getSdnnState());
        assertEquals(0, tense.getSdnnState());
        assertEquals(2, calm.getPsiState());
        assertEquals(4, tense.getPsiState());
        assertTrue(calm.getHfNorm() > 90 && tense.getLfNorm() > 90);
        assertEquals(1, calm.getMsiState());
        assertEquals(4, tense.getMsiState());
        // The two normalised powers split 100 between them.
        assertEquals(100, tense.getLfNorm() + tense.getHfNorm(), 1e-9);
        assertTrue(tense.getStressScore() > calm.getStressScore() + 40);
    }

    @Test
    public void breathingSpectrumPeaksAtTheBreathingRate() {
        // {session seconds, breathing Hz, FFT order}: 2 minutes at 12/min, 3 minutes at 6/min
        double[][] cases = {{120, 0.2, 128}, {180, 0.1, 256}};
        for (double[] c : cases) {
            analyse(intervals(900, 60, c[1], c[0]), ELASTIC);
            int order = MainActivity.getRsaOrderWrapper();
            assertEquals((int) c[2], order);
            // Bin width in Hz; order 128 gives 0.015625, so low = (int) 2.56 + 1 = 3, the top bin
            // is (int) 25.6 = 25, and psd holds 23 bins.
            double df = 2.0 / order;
            int low = (int) (0.04 / df) + 1;
            double[] psd = MainActivity.getRsaPsdDataWrapper();
            assertEquals((int) (0.4 / df) - low + 1, psd.length);
            assertEquals(psd.length, MainActivity.getRsaLenWrapper());
            assertEquals(c[1], MainActivity.getRsaMaxHzWrapper(), df);
            // getRsaMaxPointWrapper returns an absolute bin index, so it is shifted by low to
            // index psd.
            int peak = MainActivity.getRsaMaxPointWrapper();
            assertEquals(peak * df, MainActivity.getRsaMaxHzWrapper(), 1e-9);
            double largest = 0;
            for (double v : psd) largest = Math.max(largest, v);
            assertEquals(largest, psd[peak - low], 0);
            // The band's power is reported as percentages summing to 100.
            assertEquals(100, MainActivity.getRsaSumOfPSDWrapper(), 1e-6);
        }
    }

    @Test
    public void waveTypeSharesFollowTheBeatsFed() {
        // three elastic beats (aging index about -1.2: type 1) to one stiff beat whose early
        // reflected wave deepens d (about -0.15: type 5)
        PPGResult r = analyse(intervals(1000, 0, 0, 150), ELASTIC, ELASTIC, ELASTIC, STIFF);
        assertEquals(75, r.getType1(), 2);
        assertEquals(25, r.getType5(), 2);
        assertEquals(100, r.getType1() + r.getType2() + r.getType3() + r.getType4() + r.getType5() + r.getType6() + r.getType7(), 1e-9);
        assertEquals(0, r.getWaveType());
        assertTrue(r.getBpa() < 0 && r.getDpa() < 0);
    }

    @Test
    public void emptyOrFlatSignalHasNoBeats() {
        // 150 s of a constant level: samples but no pulses.
        double[] flat = new double[15000];
        Arrays.fill(flat, 2048);
        for (double[] data : new double[][]{new double[0], flat}) {
            PPGResult r = MainActivity.putdataWrapper(data, data.length, 40, 0, 0);
            assertEquals(0, r.getMhrt(), 0);
            assertEquals(0, r.getSdnn(), 0);
            assertEquals(0, r.getArtifact());
            assertEquals(0, r.getType1() + r.getType5() + r.getType7(), 0);
            // 23 is the 0.04 to 0.4 Hz bin count at order 128, so an empty record still reports
            // the 128-point band.
            assertEquals(23, MainActivity.getRsaLenWrapper());
            assertEquals(0, MainActivity.getRsaSumOfPSDWrapper(), 0);
        }
    }
}
