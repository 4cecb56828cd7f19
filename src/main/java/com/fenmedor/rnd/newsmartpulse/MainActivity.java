package com.fenmedor.rnd.newsmartpulse;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.tab.ViewPagerAdapter;
import com.fenmedor.rnd.newsmartpulse.util.PeakDetect;

import java.util.Arrays;

/**
 * Main screen of one member: the user, measurement, result and training tabs in a pager. It keeps
 * the statics the other screens read, and the analysis they call through the static wrappers: the
 * beats of a 100 Hz PPG, heart-rate variability, pulse-wave (APG) types and the breathing spectrum.
 */
public class MainActivity extends AppCompatActivity {

    public static Context mainContext;
    public static DisplayMetrics metrics;
    /** Screen diagonal in inches. */
    public static double displayInches;
    /** Member whose screens are open ("id" extra). */
    public static int userId;

    private static final int FS = 100;              // PPG samples per second
    private static final double TACHO_FS = 2.0;     // RR tachogram resampling rate, Hz

    // Breathing spectrum of the last putdataWrapper call, read by the RSA getters.
    private static double[] rsaPsd = new double[0];
    private static int rsaOrder = 128;
    private static int rsaMaxPoint = 0;
    private static double rsaMaxHz = 0;
    private static double rsaSum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which may rebuild the fragments (FragmentUser reads
        // mainContext while it is constructed).
        mainContext = this;
        userId = getIntent().getIntExtra("id", 0);
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2) + Math.pow(metrics.heightPixels / metrics.ydpi, 2));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ViewPagerAdapter(this, getSupportFragmentManager()));
    }

    /**
     * Analyses len samples of 100 Hz PPG (inverted, peaks up) for a person of this age. Beats
     * whose interval is more than 20% off the median are ectopic (artifact) and left out of the
     * rest. States: hrtState against the normal band [min, max] below: 0 under min - 10, 1 under
     * min, 2 within, 3 up to max + 20, 4 above; sdnnState 0..4 at SDNN 15, 30, 60 and 100 ms.
     * psi = 100 - SDNN (ms), ratio (mental stress) = 50 + 25 * log2(LF/HF), both within 0..100,
     * psiState/msiState 1..4 by quarters of them; stressScore is their mean.
     * Without beats (empty or flat signal) every measured value stays 0.
     */
    public static PPGResult putdataWrapper(double[] data, int len, int age, int gender, int race) {
        PPGResult result = new PPGResult();
        result.setAge(age);
        result.setPsiState(1);
        result.setMsiState(1);
        double[] x = data == null ? new double[0] : Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
        int[] peaks = findBeats(x);

        // Beat-to-beat intervals (ms) and the time (s) each ends; PeakDetect's first interval,
        // from index 0, is not one.
        double[] rr = intervals(peaks);
        int n = rr.length;
        double[] t = new double[n];
        for (int k = 0; k < n; k++) t[k] = (double) peaks[k + 1] / FS;
        boolean[] ectopic = ectopic(rr);
        int nn = 0, artifact = 0;
        double sum = 0, minNN = Double.MAX_VALUE, maxNN = 0;
        for (int k = 0; k < n; k++) {
            if (ectopic[k]) {
                artifact++;
            } else {
                nn++;
                sum += rr[k];
                minNN = Math.min(minNN, rr[k]);
                maxNN = Math.max(maxNN, rr[k]);
            }
        }
        result.setArtifact(artifact);
        spectrum(t, rr, ectopic, result);
        if (nn > 0) {
            double meanNN = sum / nn;
            double ss = 0, sd = 0;
            int pairs = 0;
            for (int k = 0; k < n; k++) {
                if (ectopic[k]) continue;
                ss += (rr[k] - meanNN) * (rr[k] - meanNN);
                if (k > 0 && !ectopic[k - 1]) {
                    sd += (rr[k] - rr[k - 1]) * (rr[k] - rr[k - 1]);
                    pairs++;
                }
            }
            double sdnn = nn > 1 ? Math.sqrt(ss / (nn - 1)) : 0;
            result.setMeanNN(meanNN);
            result.setMhrt(60000.0 / meanNN);
            result.setMinHrt(60000.0 / maxNN);
            result.setMaxHrt(60000.0 / minNN);
            result.setSdnn(sdnn);
            result.setRmssd(pairs > 0 ? Math.sqrt(sd / pairs) : 0);
            result.setSdnnState(sdnn < 15 ? 0 : sdnn < 30 ? 1 : sdnn < 60 ? 2 : sdnn < 100 ? 3 : 4);
            result.setPsi(clamp(100 - sdnn));
            result.setStressScore((result.getPsi() + result.getRatio()) / 2);
            result.setPsiState(1 + Math.min(3, (int) (result.getPsi() / 25)));
            result.setMsiState(1 + Math.min(3, (int) (result.getRatio() / 25)));
        }
        double[] band = hrtBand(age);
        double mhrt = result.getMhrt();
        result.setHrtState(mhrt < band[0] - 10 ? 0 : mhrt < band[0] ? 1 : mhrt <= band[1] ? 2 : mhrt <= band[1] + 20 ? 3 : 4);
        waveTypes(x, peaks, result);
        return result;
    }

    /**
     * Lower end of the normal resting heart rate (bpm: 60 for adults, 70 under 9 years) less 11:
     * the screens draw the normal band from this + 11.
     */
    public static double getMinHrtWrapper(int age, int gender, int race) {
        return hrtBand(age)[0] - 11;
    }

    /**
     * Upper end of the normal resting heart rate (bpm: 100 for adults, 110 under 9 years) less 3:
     * the screens draw the normal band up to this + 3.
     */
    public static double getMaxHrtWrapper(int age, int gender, int race) {
        return hrtBand(age)[1] - 3;
    }

    public static int getRsaLenWrapper() {
        return rsaPsd.length;
    }

    /** FFT bin of the breathing spectrum's peak. */
    public static int getRsaMaxPointWrapper() {
        return rsaMaxPoint;
    }

    public static double getRsaMaxHzWrapper() {
        return rsaMaxHz;
    }

    /** Sum of getRsaPsdDataWrapper (100, or 0 without beats). */
    public static double getRsaSumOfPSDWrapper() {
        return rsaSum;
    }

    /** Power of the bins from (int)(0.04 / df) + 1 up to 0.4 Hz, in percent of their sum. */
    public static double[] getRsaPsdDataWrapper() {
        return rsaPsd;
    }

    public static int getRsaOrderWrapper() {
        return rsaOrder;
    }

    private static double[] hrtBand(int age) {
        return age < 9 ? new double[]{70, 110} : new double[]{60, 100};
    }

    private static double clamp(double v) {
        return Math.max(0, Math.min(100, v));
    }

    private static double median(double[] v) {
        if (v.length == 0) return 0;
        double[] s = v.clone();
        Arrays.sort(s);
        return s.length % 2 == 1 ? s[s.length / 2] : (s[s.length / 2 - 1] + s[s.length / 2]) / 2;
    }

    /** Beat-to-beat intervals (ms) between the given peak positions. */
    private static double[] intervals(int[] peaks) {
        double[] rr = new double[Math.max(0, peaks.length - 1)];
        for (int k = 0; k < rr.length; k++) rr[k] = 1000.0 * (peaks[k + 1] - peaks[k]) / FS;
        return rr;
    }

    /** Ectopic: more than 20% off the median interval. The rest are normal (NN) intervals. */
    private static boolean[] ectopic(double[] rr) {
        double median = median(rr);
        boolean[] out = new boolean[rr.length];
        for (int k = 0; k < rr.length; k++) out[k] = Math.abs(rr[k] - median) > 0.2 * median;
        return out;
    }

    /** Systolic peak positions; none for a signal under 2 s or without any swing. */
    private static int[] findBeats(double[] x) {
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (double v : x) {
            lo = Math.min(lo, v);
            hi = Math.max(hi, v);
        }
        if (x.length < 2 * FS || hi - lo < 1) return new int[0];
        // PeakDetect starts from 0: lifting the signal's lowest point to 0 keeps its start-up
        // step small. Where in a beat the signal starts decides whether its first beat locks onto
        // the pulse or onto a smaller wave, after which it misses the beats: it runs from each
        // start within the first 1.5 s, and the run kept is the one whose normal intervals cover
        // the most time less the time its ectopic ones cover: one that also marks a smaller wave
        // in each beat has more, shorter intervals but covers no more time.
        double[] y = new double[x.length];
        for (int i = 0; i < x.length; i++) y[i] = x[i] - lo;
        int[] best = new int[0];
        double bestScore = -Double.MAX_VALUE;
        for (int s = 0; s <= 150 && x.length - s >= 2 * FS; s += 10) {
            double[] marks = new PeakDetect(Arrays.copyOfRange(y, s, y.length)).getIntervalList();
            int[] p = new int[marks.length];
            int n = 0;
            for (int i = 0; i < marks.length; i++) {
                if (marks[i] != 0) p[n++] = s + i;
            }
            p = Arrays.copyOf(p, n);
            double[] rr = intervals(p);
            boolean[] ectopic = ectopic(rr);
            double score = 0;
            for (int k = 0; k < rr.length; k++) score += ectopic[k] ? -rr[k] : rr[k];
            if (score > bestScore) {
                bestScore = score;
                best = p;
            }
        }
        return best;
    }

    /**
     * Normal intervals resampled at 2 Hz (linear), mean removed; Welch periodogram (Hann window,
     * half-overlapping segments of order points, order 128 below 256 resampled points else 256).
     * Fills vlf/lf/hf (ms^2), lfNorm/hfNorm, ratio (the mental stress index: 50 at LF = HF, +25
     * per doubling of LF/HF) and the breathing spectrum the RSA getters return.
     */
    private static void spectrum(double[] t, double[] rr, boolean[] ectopic, PPGResult result) {
        int m = 0;
        double[] tt = new double[rr.length], vv = new double[rr.length];
        for (int k = 0; k < rr.length; k++) {
            if (!ectopic[k]) {
                tt[m] = t[k];
                vv[m++] = rr[k];
            }
        }
        int count = m < 2 ? 0 : (int) ((tt[m - 1] - tt[0]) * TACHO_FS) + 1;
        double[] y = new double[count];
        double mean = 0;
        for (int i = 0, j = 0; i < count; i++) {
            double ti = tt[0] + i / TACHO_FS;
            while (j < m - 2 && tt[j + 1] < ti) j++;
            y[i] = vv[j] + (vv[j + 1] - vv[j]) * (ti - tt[j]) / (tt[j + 1] - tt[j]);
            mean += y[i] / count;
        }
        int order = count < 256 ? 128 : 256;
        double df = TACHO_FS / order;
        int top = (int) (0.4 / df);
        double[] p = new double[top + 1];
        double wsum = 0;
        double[] w = new double[order];
        for (int i = 0; i < order; i++) {
            w[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / order);
            wsum += w[i] * w[i];
        }
        int segments = 0;
        for (int start = 0; count > 0 && (start == 0 || start + order <= count); start += order / 2) {
            for (int k = 1; k <= top; k++) {
                double re = 0, im = 0;
                for (int i = 0; i < order && start + i < count; i++) {
                    double v = (y[start + i] - mean) * w[i];
                    re += v * Math.cos(2 * Math.PI * k * i / order);
                    im -= v * Math.sin(2 * Math.PI * k * i / order);
                }
                p[k] += 2 * (re * re + im * im) / (TACHO_FS * wsum);
            }
            segments++;
        }
        double vlf = 0, lf = 0, hf = 0;
        for (int k = 1; k <= top; k++) {
            p[k] /= Math.max(1, segments);
            double f = k * df;
            if (f < 0.04) vlf += p[k] * df;
            else if (f < 0.15) lf += p[k] * df;
            else hf += p[k] * df;
        }
        result.setVlf(vlf);
        result.setLf(lf);
        result.setHf(hf);
        if (lf + hf > 0) {
            result.setLfNorm(100 * lf / (lf + hf));
            result.setHfNorm(100 * hf / (lf + hf));
            result.setRatio(hf > 0 ? clamp(50 + 25 * Math.log(lf / hf) / Math.log(2)) : 100);
        }

        int low = (int) (0.04 / df) + 1;
        double band = 0;
        for (int k = low; k <= top; k++) band += p[k];
        rsaOrder = order;
        rsaPsd = new double[top - low + 1];
        rsaSum = 0;
        rsaMaxPoint = 0;
        for (int k = low; k <= top; k++) {
            rsaPsd[k - low] = band > 0 ? 100 * p[k] / band : 0;
            rsaSum += rsaPsd[k - low];
            if (band > 0 && (rsaMaxPoint == 0 || p[k] > p[rsaMaxPoint])) rsaMaxPoint = k;
        }
        rsaMaxHz = rsaMaxPoint * df;
    }

    /**
     * Pulse-wave types from the second derivative (APG) of each beat, foot to next foot: a is its
     * largest rise at the upstroke, then b, c, d, e its following minimum, maximum, minimum and
     * maximum. The aging index (b - c - d - e) / a sorts a beat into type 1 (below -1.0, most
     * elastic) .. type 7 (0.25 and above, stiffest) in steps of 0.25. type1..7 are the percent of
     * the beats of each type, waveType the 0-based most frequent; bpa..epa the mean ratios.
     */
    private static void waveTypes(double[] x, int[] peaks, PPGResult result) {
        if (peaks.length < 2) return;
        // 5-point smoothing before and after the second difference
        double[] s = smooth(x);
        double[] apg = new double[x.length];
        for (int i = 2; i < x.length - 2; i++) apg[i] = s[i - 2] - 2 * s[i] + s[i + 2];
        apg = smooth(apg);

        int[] foot = new int[peaks.length];
        for (int k = 0; k < peaks.length; k++) {
            foot[k] = peaks[k];
            for (int i = peaks[k]; i >= Math.max(0, peaks[k] - 50); i--) {
                if (s[i] < s[foot[k]]) foot[k] = i;
            }
        }
        int[] types = new int[7];
        int beats = 0;
        double bpa = 0, cpa = 0, dpa = 0, epa = 0;
        for (int k = 0; k + 1 < peaks.length; k++) {
            int ia = Math.max(2, foot[k] - 5);
            for (int i = ia; i <= Math.min(foot[k] + 20, peaks[k]); i++) {
                if (apg[i] > apg[ia]) ia = i;
            }
            // b, c, d, e: the following minimum, maximum, minimum and maximum, within 0.5 s of a
            // and before the next foot
            int end = Math.min(foot[k + 1] - 2, ia + FS / 2);
            int[] w = new int[4];
            int i = ia + 1;
            for (int j = 0; j < 4; j++) {
                boolean min = j % 2 == 0;
                while (i < end && !(min ? apg[i] < apg[i - 1] && apg[i] <= apg[i + 1] : apg[i] > apg[i - 1] && apg[i] >= apg[i + 1])) i++;
                w[j] = i++;
            }
            double a = apg[ia];
            if (a <= 0 || w[1] >= end) continue;
            if (w[3] >= end) {
                // c and d merged into the rise from b to e: both read at its sharpest bend, the
                // point farthest from the straight line b-e
                w[3] = w[1];
                double best = -1;
                for (int q = w[0] + 1; q < w[3]; q++) {
                    double dist = Math.abs(apg[q] - apg[w[0]] - (apg[w[3]] - apg[w[0]]) * (q - w[0]) / (w[3] - w[0]));
                    if (dist > best) {
                        best = dist;
                        w[1] = w[2] = q;
                    }
                }
            }
            double b = apg[w[0]] / a, c = apg[w[1]] / a, d = apg[w[2]] / a, e = apg[w[3]] / a;
            double agi = b - c - d - e;
            types[Math.max(0, Math.min(6, (int) Math.floor((agi + 1.0) / 0.25) + 1))]++;
            bpa += b;
            cpa += c;
            dpa += d;
            epa += e;
            beats++;
        }
        if (beats == 0) return;
        result.setType1(100.0 * types[0] / beats);
        result.setType2(100.0 * types[1] / beats);
        result.setType3(100.0 * types[2] / beats);
        result.setType4(100.0 * types[3] / beats);
        result.setType5(100.0 * types[4] / beats);
        result.setType6(100.0 * types[5] / beats);
        result.setType7(100.0 * types[6] / beats);
        int most = 0;
        for (int j = 1; j < 7; j++) {
            if (types[j] > types[most]) most = j;
        }
        result.setWaveType(most);
        result.setBpa(bpa / beats);
        result.setCpa(cpa / beats);
        result.setDpa(dpa / beats);
        result.setEpa(epa / beats);
    }

    private static double[] smooth(double[] v) {
        double[] o = new double[v.length];
        for (int i = 0; i < v.length; i++) {
            int from = Math.max(0, i - 2), to = Math.min(v.length - 1, i + 2);
            for (int j = from; j <= to; j++) o[i] += v[j] / (to - from + 1);
        }
        return o;
    }
}
