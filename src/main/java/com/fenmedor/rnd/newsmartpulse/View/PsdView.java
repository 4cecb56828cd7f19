/*
 * Draws a bar chart of a list of floats, one bar per value, with a shaded zone and a dashed line
 * marking a target bar. setValue must run before the view draws, because onDraw reads result and
 * the target fields that setValue fills in. setValue picks an FFT size from the data length and
 * time, turns it into a bin spacing, and converts its angle argument into a bar index. onDraw
 * gives a ninth of the height to a top title band and a ninth to a bottom tick band, scales the
 * bars to the largest value, and colors the bars around the target. It then adds axes, tick labels
 * and unit captions, with text sizes taken for some density buckets from the static
 * MainActivity.metrics.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;

import java.util.ArrayList;
import java.util.Collections;

public class PsdView extends View {
    private static final String TAG = PsdView.class.getSimpleName();

    /**
     * Per-group point lists filled by addPoint; no inner list is created in this class, so a group
     * index must point at a list already present in dots.
     */
    private ArrayList<ArrayList<myPoint>> dots = new ArrayList<ArrayList<myPoint>>();

    /**
     * Values to draw, one bar each; set by setValue and read on every draw, so it has to be
     * non-null before the view is drawn.
     */
    public ArrayList<Float> result;
    public float maxHeight;
    private float maxBX;
    private float minBX;
    private float minBY;
    private float maxBY;
    /**
     * Bin index of 0.04 at the current bin spacing, truncated; setValue subtracts it, plus one, to
     * turn a bin into a bar index.
     */
    int LowLastData;
    private float boundary = 13;
    public boolean useAutoScaling = true;
    int inputDataLen = 0;
    /**
     * Bin spacing worked out in setValue, equal to 2 / Nfft.
     */
    double Frequency;
    double difIndex = 16D;
    int inputTime = 2;
    int target = 0;
    /**
     * Bar index at the center of the highlighted zone; it can fall below 0 or past the last bar,
     * and then only the shaded zone is drawn, since the dashed line needs a bar index equal to
     * target.
     */
    int targetIndex;


    /**
     * Only this constructor fixes the Y bounds to 0..100 and turns autoscaling off; the two
     * inflation constructors keep the field defaults.
     */
    public PsdView(Context context) {
        super(context);

        initialize();

        this.minBY = 0;
        this.maxBY = 100;
        this.useAutoScaling = false;
    }

    public PsdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PsdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to it appear on the next draw;
     * rsaTime and the list length together choose the FFT size.
     */
    public void setValue(ArrayList<Float> rsa, int angle, int rsaTime){
        result = rsa;
        inputDataLen = result.size();
        inputTime = rsaTime;

        Log.i(TAG, "size : " + result.size() + ", result null? " + (result == null));

        // Nfft is 128 when rsaTime is 2 or fewer than 42 values arrive, and 256 otherwise; for
        // example 50 values with rsaTime 3 keep 256.
        int Nfft = 256;
        if (inputTime == 2 || inputDataLen < 42) {
            Nfft = 128;
        }

        // This reduces to 2 / Nfft: 0.015625 for 128 and 0.0078125 for 256.
        double fs = 1000D / ((double) Nfft * 500D);
        Frequency = fs;

        // convert frequencies into bin indices
        LowLastData = (int) (0.04 / fs);
        // angle is divided by 60 and then by the bin spacing. With Nfft 256, angle 6 gives 6 / 60
        // / 0.0078125 = 12.8, truncated to bin 12, and LowLastData 0.04 / 0.0078125 = 5.12 becomes
        // 5, so target is 12 − 5 − 1 = 6.
        targetIndex = (int)(angle / 60D / fs);
        // target is a bar index, not a bin: result[0] holds bin LowLastData + 1, as the stored
        // spectrum and RsaMeasurementActivity's score window do. With Nfft 128, LowLastData is
        // 0.04 / 0.015625 = 2.56, truncated to 2, so bin 6 gives target 6 − 2 − 1 = 3. A negative
        // target puts the marker left of the first bar.
        target = targetIndex - LowLastData - 1;

        Toast.makeText(getContext(), "??????????", Toast.LENGTH_SHORT);

        // Schedules a redraw so onDraw uses the new list and target.
        invalidate();
    }

    private void initialize() {

    }

    /**
     * The argument order is min X, max X, min Y, max Y: the second and fourth arguments are the
     * maxima.
     */
    public void setBound( float minB,  float maxB,  float minR,  float maxR) {
        this.minBX = minB;
        this.minBY = minR;
        this.maxBX = maxB;
        this.maxBY = maxR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int oriWidth = getWidth();
        int subTitle;
        // Left margin of a width / 11 that holds the Y-axis captions; every bar, the zone and the
        // axes are offset by it.
        int xAxisText = getWidth() / 11;
        int yAxisText = 0;
        int xAxisUnit;
        int yAxisHeight;

        float barW =  (oriWidth - 50)/((float)inputDataLen);
        this.calMaxYPoint(result);

        getHeight();

        // The title band at the top and the tick band at the bottom each take a ninth of the
        // height. yAxisHeight is the other seven ninths, and the bar baseline yAxisHeight +
        // xAxisUnit lies at height − subTitle. On a 900 px view that is a 100 px band, a baseline
        // at 800 and bars up to 700 px tall.
        subTitle = getHeight() / 9;
        xAxisUnit = getHeight() / 9;

        yAxisHeight = getHeight() - xAxisUnit - subTitle;

        // Both operands are int, so the width is truncated to whole pixels: on a 1000 px view with
        // 30 bars, (1000 − 90) / 30 gives 30, not 30.33. An empty list makes this division throw.
        float barWidth = (getWidth() - xAxisText)/result.size();


        // Gap trimmed from each side of every bar, shrinking as bars get more numerous; a barWidth
        // of 30 with 30 bars gives 3 px per side.
        float barSpace =  barWidth / result.size() * 3;
        Paint p = new Paint();
        p.setColor(Color.rgb(234, 234, 234));
        RectF r = null;

        // The zone is drawn before the bars so they paint over it, and it spans from the top band
        // to the baseline. Under 30 values it covers bars target − 2 to target + 2, the same five
        // bars colored green below, but starts at target − 1 when target is under 3. From 30
        // values it covers target − 3 to target + 3, starting at target − 2 when target is under
        // 3. A right edge of (k + 1) × barWidth − barSpace closes bar k.
        if ( inputDataLen < 30 )
        {
            if (target < 3) {
                r = new RectF(xAxisText + (target - 1) * barWidth + barSpace, subTitle, xAxisText + (target + 3) * barWidth - barSpace, yAxisHeight + xAxisUnit);
                canvas.drawRect(r, p); // Target
            } else {
                r = new RectF(xAxisText + (target - 2) * barWidth + barSpace, subTitle, xAxisText + (target + 3) * barWidth - barSpace, yAxisHeight + xAxisUnit);
                canvas.drawRect(r, p); // Target
            }
        }
        else
        {
            if (target < 3) {
                r = new RectF(xAxisText + (target - 2) * barWidth + barSpace, subTitle, xAxisText + (target + 4) * barWidth - barSpace, yAxisHeight + xAxisUnit);
                canvas.drawRect(r, p); // Target
            } else {
                r = new RectF(xAxisText + (target - 3) * barWidth + barSpace, subTitle, xAxisText + (target + 4) * barWidth - barSpace, yAxisHeight + xAxisUnit);
                canvas.drawRect(r, p); // Target
            }
        }

        Paint frontUnitTextPaint3 = new Paint();
        frontUnitTextPaint3.setColor(Color.BLACK);
        frontUnitTextPaint3.setTextAlign(Paint.Align.CENTER);

        // Only the 240–320 dpi bucket on screens up to 8.5 inches and the buckets from 480 dpi up
        // set a tick-label size; other screens keep the Paint default.
        DisplayMetrics metrics = MainActivity.metrics;
        if(metrics.densityDpi < 120)
        {

        }
        else if( metrics.densityDpi >= 120 && metrics.densityDpi < 160 )
        {

        }
        else if( metrics.densityDpi >= 160 && metrics.densityDpi < 240)
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {

            }
        }
        else if( metrics.densityDpi >= 240 && metrics.densityDpi < 320 )
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {
                frontUnitTextPaint3.setTextSize(20);
            }
        }
        else if( metrics.densityDpi >= 320 && metrics.densityDpi < 480 )
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {

            }
        }
        else if( metrics.densityDpi >= 480 && metrics.densityDpi < 640 )
        {
            frontUnitTextPaint3.setTextSize(40);
        }
        else if( metrics.densityDpi >= 640 )
        {
            frontUnitTextPaint3.setTextSize(50);
        }

        // Each pass draws one value's bar, any tick label at that index, and the dashed line when
        // the index is the target.
        for (int j=0; j<result.size(); j++) {

            // Bar Draw
            Paint barPaint = new Paint();
            // The green run is two bars either side of target for short lists and three for lists
            // of 30 or more, so it matches the shaded zone.
            if (inputDataLen < 30) {
                if ( (target - 2) <= j && (target + 2) >= j)
                {
                    barPaint.setColor(Color.rgb(171, 242, 150)); // target
                }
                else
                {
                    barPaint.setColor(Color.rgb(189, 189, 189)); // else
                }
            }
            else
            {
                if( (target - 3) <= j && (target + 3) >= j)
                {
                    barPaint.setColor(Color.rgb(171, 242, 150)); // target
                }
                else
                {
                    barPaint.setColor(Color.rgb(189, 189, 189)); // else
                }
            }

            // Tick labels sit at fixed bar indices. Since bar j shows bin j + LowLastData + 1,
            // each label is about that bin × Frequency × 60. For example, with Nfft 128, j = 13 is
            // bin 16, and 16 × 0.015625 × 60 = 15. These indices must change together with Nfft or
            // the offset in setValue.
            if( inputDataLen < 30 )
            {
                if( j == 2)
                {
                    canvas.drawText("5", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 5 )
                {
                    canvas.drawText("8", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 7 )
                {
                    canvas.drawText("10", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 9 )
                {
                    canvas.drawText("12", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 13 )
                {
                    canvas.drawText("15", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
            }
            else
            {
                if( j == 4 )
                {
                    canvas.drawText("5", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 11 )
                {
                    canvas.drawText("8", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 15 )
                {
                    canvas.drawText("10", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 19 )
                {
                    canvas.drawText("12", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
                else if( j == 26 )
                {
                    canvas.drawText("15", xAxisText + j * barWidth + barWidth / 2, getHeight() - xAxisUnit / 4, frontUnitTextPaint3);
                }
            }

            // Bar tops are scaled so the largest value reaches subTitle. With a maximum of 40, a
            // value of 10 and yAxisHeight 700, the top sits 700 × 30 / 40 = 525 px below subTitle,
            // and every bar ends at the baseline.
            r = new RectF(xAxisText + (j) * barWidth + barSpace ,
                                 ( yAxisHeight * (Collections.max(result) - result.get(j)) ) / Collections.max(result) + subTitle,
                          xAxisText + (j + 1) * barWidth - barSpace, yAxisHeight + xAxisUnit);
            canvas.drawRect(r, barPaint);

            if (j == target)
            {
                Paint paint = new Paint();
                Path mPath = new Path();
                // The control point shares the x of both end points, so quadTo gives a straight
                // vertical dashed line from the baseline up to the top band.
                mPath.moveTo(xAxisText + j * barWidth + barWidth / 2, yAxisHeight + xAxisUnit);
                mPath.quadTo(xAxisText + j * barWidth + barWidth / 2, yAxisHeight - xAxisUnit, xAxisText + j * barWidth + barWidth / 2, subTitle);

                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.BLACK);
                paint.setPathEffect(new DashPathEffect(new float[] {10, 10}, 0));
                canvas.drawPath(mPath, paint);
            }
        }




        Paint xAxisPaint = new Paint();
        Paint yAxisPaint = new Paint();

        xAxisPaint.setColor(Color.BLACK);
        yAxisPaint.setColor(Color.BLACK);

        xAxisPaint.setStrokeWidth(3);
        yAxisPaint.setStrokeWidth(3);

        // Both axes start at the bar origin: the X axis runs along the baseline to the right edge,
        // and the Y axis runs from the baseline to the top of the view.
        canvas.drawLine(xAxisText, yAxisHeight + xAxisUnit, getWidth(), yAxisHeight + xAxisUnit, xAxisPaint); // 가로축 X
        canvas.drawLine(xAxisText, yAxisHeight + xAxisUnit, xAxisText, 0, yAxisPaint); // 세로축 Y

        Log.i(TAG, "width : " + getWidth() + ", after : " + oriWidth);

        Paint textPaint = new Paint();
        Paint frontValueUnitPaint = new Paint();
        Paint xUnitPaint = new Paint();
        Paint targetZonePaint = new Paint();

        // The same density rules as the tick labels, applied here to the Y caption, X caption and
        // zone-label paints.
        if(metrics.densityDpi < 120)
        {

        }
        else if( metrics.densityDpi >= 120 && metrics.densityDpi < 160 )
        {

        }
        else if( metrics.densityDpi >= 160 && metrics.densityDpi < 240)
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {

            }
        }
        else if( metrics.densityDpi >= 240 && metrics.densityDpi < 320 )
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {
                targetZonePaint.setTextSize(20);
                textPaint.setTextSize(20);
                xUnitPaint.setTextSize(20);
            }
        }
        else if( metrics.densityDpi >= 320 && metrics.densityDpi < 480 )
        {
            if( MainActivity.displayInches > 8.5 )
            {

            }
            else
            {

            }
        }
        else if( metrics.densityDpi >= 480 && metrics.densityDpi < 640 )
        {
            targetZonePaint.setTextSize(40);
            textPaint.setTextSize(40);
            xUnitPaint.setTextSize(40);
        }
        else if( metrics.densityDpi >= 640 )
        {
            targetZonePaint.setTextSize(50);
            textPaint.setTextSize(50);
            xUnitPaint.setTextSize(50);
        }

        textPaint.setColor(Color.BLACK);
        frontValueUnitPaint.setColor(Color.BLACK);
        xUnitPaint.setColor(Color.BLACK);

        textPaint.setTextAlign(Paint.Align.CENTER);
        xUnitPaint.setTextAlign(Paint.Align.CENTER);
        // The Y-axis caption and the percent sign are stacked in the left margin, centered at half
        // its width, at heights xAxisText / 2 and xAxisText.
        canvas.drawText(getResources().getString(R.string.st_unit), xAxisText / 2, xAxisText / 2 + yAxisText, textPaint);
        canvas.drawText("( % )", xAxisText / 2, xAxisText + yAxisText, textPaint);

        // The X-axis caption is centered one margin width in from the right edge, on the
        // tick-label baseline.
        canvas.drawText(getResources().getString(R.string.st_gui_bc), getWidth() - xAxisText, getHeight() - xAxisUnit / 4, xUnitPaint);
        targetZonePaint.setColor(Color.BLACK);

        if (target < 4) {
            targetZonePaint.setTextAlign(Paint.Align.CENTER);
        } else {
            targetZonePaint.setTextAlign(Paint.Align.CENTER);
        }
        // For a target under 4 the zone label moves two bars to the right, so it is centered over
        // bar target + 2 instead of target; for example, target 1 puts it over bar 3.
        if (target < 4){
            canvas.drawText(getResources().getString(R.string.st_gui_target_zone), xAxisText + target * barWidth + barWidth / 2 + (2 * barWidth), subTitle * 2/3, targetZonePaint);
        } else {
            canvas.drawText(getResources().getString(R.string.st_gui_target_zone), xAxisText + target * barWidth + barWidth / 2, subTitle * 2/3, targetZonePaint);
        }

        Log.i(TAG, "target : " + target);
    }

    /**
     * Appends an x/y pair to the list at index group in dots; the group must already exist there,
     * or get throws.
     */
    public void addPoint(float x, float y, int group) {
        myPoint temp = new myPoint();
        temp.x = x;
        temp.y = y;
        dots.get(group).add(temp);
    }

    /**
     * Returns −9999 for an empty list, otherwise the largest value widened to double.
     */
    public double calMaxYPoint(ArrayList<Float> rsa)
    {
        int i;
        double max = -9999;

        for(i=0; i<rsa.size(); i++)
        {
            if(max < rsa.get(i))
            {
                max = rsa.get(i);
            }
        }
        return max;
    }

    /**
     * Returns 0 for an empty list, otherwise the total widened to double.
     */
    public double calSumOfYPoint(ArrayList<Float> rsa)
    {
        int i;
        double sum = 0;

        for(i=0; i<rsa.size(); i++)
        {
            sum += rsa.get(i);
        }

        return sum;
    }

    private class myPoint{
        public float x;
        public float y;
    }
}
