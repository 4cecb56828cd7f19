/*
 * Draws a horizontal gauge split into three equal segments with a round marker showing where a
 * value falls. A caller passes the value and the vertical bounds through setData, which stores
 * them and requests a redraw. onDraw maps the value piecewise onto the view width, works out which
 * third the resulting x position lands in, and fills that segment with its own color while the
 * other two get the background color. Two dividers are then drawn over the segment gaps, followed
 * by a red circle at the marker position. Corner radii, divider widths and marker radius are
 * chosen from screen density read from MainActivity's static metrics, so that field must be
 * assigned before the first draw.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;

/**
 * Custom View that keeps no drawing state between passes beyond the four values set by setData;
 * each onDraw call rebuilds its paints and geometry from those values and the current width.
 */
public class StressProgressBarCustom extends View {
    /**
     * All four paints are replaced with new instances at the start of every onDraw, so a color set
     * on pInpoint in one pass never carries into the next; pInpoint fills whichever segment holds
     * the marker.
     */
    Paint backgroundPaint, indicatorPaint, dividerPaint, pInpoint;
    /**
     * Value placed on the horizontal axis; the mapping in onDraw spreads 0 to 100 across the full
     * width, with breakpoints at 40 and 60.
     */
    float target;
    /**
     * Bars end 10 px above this value, and the marker's center y, radius and edge clamp are all
     * derived from it.
     */
    float maxHeight;
    /**
     * Top edge of the three bars and both dividers; the marker's vertical position ignores it.
     */
    float minHeight;
    int state = 0;
    public StressProgressBarCustom(Context context) {
        super(context);
    }

    /**
     * Two-argument constructor, which Android calls when the view is inflated from a layout XML
     * file.
     */
    public StressProgressBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the inputs without any clamping and schedules a redraw; onDraw decides what
     * out-of-range targets produce, including drawing nothing at all.
     */
    public void setData(float target, float minHeight, float maxHeight, int sdnnState) {
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.target = target;
        this.state = sdnnState;
        Log.i("StressProgressBarCustom", "sdnnState : " + sdnnState);
        // Only marks the view dirty; the actual drawing happens later in onDraw, and like any
        // View.invalidate call it must run on the UI thread.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // New paints on every pass, so each segment's fill color is set fresh from resources
        // inside the branch that draws it.
        backgroundPaint = new Paint();
        indicatorPaint = new Paint();
        dividerPaint = new Paint();
        pInpoint = new Paint();

        float density = getResources().getDisplayMetrics().density;
        // getWidth is 0 before layout; then both boundaries and point are 0, the first two segment
        // tests fail because 0 < 0 is false, and only the right-segment test 0 <= 0 passes.
        int width = getWidth();

        // Marker x position in pixels; it stays 0 if target is NaN, because every comparison below
        // is false for NaN.
        int point = 0;

        backgroundPaint.setStyle(Paint.Style.FILL);
        // Fill for the two segments that do not contain the marker.
        backgroundPaint.setColor(getResources().getColor(R.color.progress_background));

        // Integer division fixes the boundaries at width/3 and 2*width/3 with 5 px trimmed on each
        // side, e.g. width 900 gives left 0..295, center 305..595 and right 605..900, leaving 10
        // px gaps centered on 300 and 600 for the dividers to cover.
        RectF left = new RectF(0, minHeight, (width * 1 / 3 - 5), maxHeight - 10);
        RectF center = new RectF((width * 1 / 3 + 5), minHeight, (width * 2 / 3 - 5), maxHeight - 10);
        RectF right = new RectF((width * 2 / 3 + 5), minHeight, width, maxHeight - 10);


        indicatorPaint.setStyle(Paint.Style.FILL);
        // The marker circle is always red, whichever segment it sits in.
        indicatorPaint.setColor(Color.RED);

        dividerPaint.setStyle(Paint.Style.FILL);
        // Dividers are filled rectangles painted over the gaps after the segments, so they sit on
        // top of the rounded ends.
        dividerPaint.setColor(getResources().getColor(R.color.rsa_sel));

        // Map target onto three equal segments: up to 40, 40-60 and above 60
        if (target <= 40) {
            // width/3 is integer-divided before multiplying by target, then divided by 41; with
            // width 900, target 20 gives 300*20/41 = 146.3, cast to 146, and target 40 gives 292,
            // just under the 300 boundary, so it still lands in the left segment.
            point = (int) ((width / 3 * target) / 41);
            Log.i("StressProgressBar1", "width : " + width + ", point : " + point + ", target : " + target);
        } else if (target > 40 && target <= 60) {
            // Spreads 40 to 60 linearly over the middle third; width 900 and target 50 give 300 +
            // 300*10/20 = 450, while target 60 gives exactly 600, which the segment tests below
            // treat as the right segment.
            point = (int) ((width / 3) + ((width / 3 * (target - 40)) / 20));
            Log.i("StressProgressBar2", "width : " + width + ", point : " + point + ", target : " + target);
        } else if (target > 60) {
            // The last third covers 40 units, so width 900 and target 80 give 600 + 300*20/40 =
            // 750, and target 100 gives 900 = width. A target above 100 pushes point past width,
            // and a negative target makes it negative; neither matches any segment test, so the
            // canvas is left blank.
            point = (int) ((width * 2 / 3) + ((width / 3 * (target - 60)) / 40));
            Log.i("StressProgressBar3", "width : " + width + ", point : " + point + ", target : " + target);
        }

        Log.i("StressProgressBar", "width : " + width + ", point : " + point + ", target : " + target);

        // Static field read from MainActivity; its densityDpi selects one of seven size buckets
        // below, and if it has not been assigned, the field access throws NullPointerException
        // during drawing.
        DisplayMetrics metrics = MainActivity.metrics;

        // Marker in the left third, so the left segment gets the highlight color. The density
        // buckets below differ only in corner radius, divider half-width and marker radius, which
        // grow with dpi.
        if (point >= 0 && point < (width * 1 / 3)) {
            // Below 120 dpi: 7 px corners, dividers 14 px wide and a marker radius of maxHeight/9,
            // e.g. about 6.7 px for maxHeight 60.
            if (metrics.densityDpi < 120) {
                pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                canvas.drawRoundRect(left, 7, 7, pInpoint);
                canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                // Each divider spans boundary ±7, wider than the 10 px gap, so it also covers 2 px
                // of each neighbouring segment's rounded end.
                canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                // Keeps the marker center at least maxHeight/4 from the left edge, which is the
                // largest radius any bucket uses, so the circle is never cut off; with maxHeight
                // 60 the limit is 15, so point 146 is drawn unchanged and point 5 is drawn at 15.
                if (point < (int)(maxHeight/4))
                    canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
                // 120 to 160 dpi draws exactly as below 120.
                pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                canvas.drawRoundRect(left, 7, 7, pInpoint);
                canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                if (point < (int)(maxHeight/4))
                    canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
                // Both the larger-than-8.5-inch branch and the else branch use the same 7 px sizes
                // and maxHeight/9 marker, so the screen-size test changes nothing in this bucket.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 7, 7, pInpoint);
                    canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

                } else {
                    // Smaller-screen path for 160 to 240 dpi, identical to the branch above.
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 7, 7, pInpoint);
                    canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
                // 240 to 320 dpi: corners and divider half-width grow to 9, and the marker radius
                // to maxHeight/7, about 8.6 px for maxHeight 60.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 9, 9, pInpoint);
                    canvas.drawRoundRect(center, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(right, 9, 9, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 9), minHeight, ((width * 1 / 3) + 9), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 9), minHeight, ((width * 2 / 3) + 9), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                } else {
                    // Same 9 px sizes as the larger-screen branch above.
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 9, 9, pInpoint);
                    canvas.drawRoundRect(center, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(right, 9, 9, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 9), minHeight, ((width * 1 / 3) + 9), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 9), minHeight, ((width * 2 / 3) + 9), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
                // 320 to 480 dpi: 11 px corners and half-width, marker radius maxHeight/5. For
                // example width 900, maxHeight 60 and target 20 give a circle at x 146, y
                // (int)(60/2)+5 = 35, radius 12.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 11, 11, pInpoint);
                    canvas.drawRoundRect(center, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(right, 11, 11, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 11), minHeight, ((width * 1 / 3) + 11), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 11), minHeight, ((width * 2 / 3) + 11), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);

                } else {
                    // Same 11 px sizes as the larger-screen branch above.
                    pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                    canvas.drawRoundRect(left, 11, 11, pInpoint);
                    canvas.drawRoundRect(center, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(right, 11, 11, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 11), minHeight, ((width * 1 / 3) + 11), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 11), minHeight, ((width * 2 / 3) + 11), (maxHeight - 10), dividerPaint);

                    if (point < (int)(maxHeight/4))
                        canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
                // 480 to 640 dpi: 13 px corners and half-width, and marker radius maxHeight/4,
                // equal to the clamp offset, so a clamped circle just touches the left edge.
                pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                canvas.drawRoundRect(left, 13, 13, pInpoint);
                canvas.drawRoundRect(center, 13, 13, backgroundPaint);
                canvas.drawRoundRect(right, 13, 13, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 13), minHeight, ((width * 1 / 3) + 13), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 13), minHeight, ((width * 2 / 3) + 13), (maxHeight - 10), dividerPaint);

                if (point < (int)(maxHeight/4))
                    canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            } else if (metrics.densityDpi >= 640) {
                // 640 dpi and above: 15 px corners and half-width, with the same maxHeight/4
                // marker as the bucket before.
                pInpoint.setColor(getResources().getColor(R.color.avg_hrt_range));
                canvas.drawRoundRect(left, 15, 15, pInpoint);
                canvas.drawRoundRect(center, 15, 15, backgroundPaint);
                canvas.drawRoundRect(right, 15, 15, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 15), minHeight, ((width * 1 / 3) + 15), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 15), minHeight, ((width * 2 / 3) + 15), (maxHeight - 10), dividerPaint);

                if (point < (int)(maxHeight/4))
                    canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            }
        } else if (point >= (width * 1 / 3) && point < (width * 2 / 3)) {
            // Marker in the middle third: the center segment takes the rsa_easy_non color, and in
            // every bucket here the dividers are 1 px wider on each side than in the outer-segment
            // branches (±8 instead of ±7, and so on).
            if (metrics.densityDpi < 120) {
                pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                canvas.drawRoundRect(center, 7, 7, pInpoint);
                canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                // ±8 makes these dividers 16 px wide, overlapping 3 px of each adjacent segment.
                canvas.drawRect(((width * 1 / 3) - 8), minHeight, ((width * 1 / 3) + 8), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 8), minHeight, ((width * 2 / 3) + 8), (maxHeight - 10), dividerPaint);

                // In this branch the marker is drawn at point with no edge clamp, since point is
                // at least width/3.
                canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
                pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                canvas.drawRoundRect(center, 7, 7, pInpoint);
                canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 8), minHeight, ((width * 1 / 3) + 8), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 8), minHeight, ((width * 2 / 3) + 8), (maxHeight - 10), dividerPaint);

                // This bucket alone repeats the left-edge clamp for the middle segment; because
                // point is at least width/3 here, it only takes effect if maxHeight/4 exceeds a
                // third of the width.
                if (point < (int)(maxHeight/4))
                    canvas.drawCircle((int)(maxHeight/4), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
                // Both screen-size paths in this bucket draw identically, with ±8 dividers and a
                // maxHeight/9 marker.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(center, 7, 7, pInpoint);
                    canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 8), minHeight, ((width * 1 / 3) + 8), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 8), minHeight, ((width * 2 / 3) + 8), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

                } else {
                    // Same drawing as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(center, 7, 7, pInpoint);
                    canvas.drawRoundRect(right, 7, 7, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 8), minHeight, ((width * 1 / 3) + 8), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 8), minHeight, ((width * 2 / 3) + 8), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
                // 240 to 320 dpi: 9 px corners, dividers ±10 and marker radius maxHeight/7.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(center, 9, 9, pInpoint);
                    canvas.drawRoundRect(right, 9, 9, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 10), minHeight, ((width * 1 / 3) + 10), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 10), minHeight, ((width * 2 / 3) + 10), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                } else {
                    // Same sizes as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(center, 9, 9, pInpoint);
                    canvas.drawRoundRect(right, 9, 9, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 10), minHeight, ((width * 1 / 3) + 10), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 10), minHeight, ((width * 2 / 3) + 10), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
                // 320 to 480 dpi: 11 px corners, dividers ±12 and marker radius maxHeight/5.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(center, 11, 11, pInpoint);
                    canvas.drawRoundRect(right, 11, 11, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 12), minHeight, ((width * 1 / 3) + 12), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 12), minHeight, ((width * 2 / 3) + 12), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);

                } else {
                    // Same sizes as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                    canvas.drawRoundRect(left, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(center, 11, 11, pInpoint);
                    canvas.drawRoundRect(right, 11, 11, backgroundPaint);

                    canvas.drawRect(((width * 1 / 3) - 12), minHeight, ((width * 1 / 3) + 12), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 12), minHeight, ((width * 2 / 3) + 12), (maxHeight - 10), dividerPaint);

                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
                // 480 to 640 dpi: 13 px corners, dividers ±14 and marker radius maxHeight/4.
                pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                canvas.drawRoundRect(left, 13, 13, backgroundPaint);
                canvas.drawRoundRect(center, 13, 13, pInpoint);
                canvas.drawRoundRect(right, 13, 13, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 14), minHeight, ((width * 1 / 3) + 14), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 14), minHeight, ((width * 2 / 3) + 14), (maxHeight - 10), dividerPaint);

                canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            } else if (metrics.densityDpi >= 640) {
                // 640 dpi and above: 15 px corners, dividers ±16 and marker radius maxHeight/4.
                pInpoint.setColor(getResources().getColor(R.color.rsa_easy_non));
                canvas.drawRoundRect(left, 15, 15, backgroundPaint);
                canvas.drawRoundRect(center, 15, 15, pInpoint);
                canvas.drawRoundRect(right, 15, 15, backgroundPaint);

                canvas.drawRect(((width * 1 / 3) - 16), minHeight, ((width * 1 / 3) + 16), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 16), minHeight, ((width * 2 / 3) + 16), (maxHeight - 10), dividerPaint);

                canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            }
        } else if (point >= (width * 2 / 3) && point <= (width)) {
            // Marker in the right third, whose upper bound is inclusive, so target 100 (point ==
            // width) lands here; the right segment takes the custom_progress_red_progress_half
            // color, and the divider half-widths return to the same values as the left-segment
            // branch.
            if (metrics.densityDpi < 120) {
                pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                canvas.drawRoundRect(right, 7, 7, pInpoint);

                canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                // Mirrors the left clamp: the center x is kept no further right than width -
                // maxHeight/4, so with width 900 and maxHeight 60 a point of 900 is drawn at 885
                // and the circle stays inside the view.
                if (point > (width - (int)(maxHeight/4)))
                    canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
                // 120 to 160 dpi draws exactly as below 120.
                pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                canvas.drawRoundRect(right, 7, 7, pInpoint);

                canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                if (point > (width - (int)(maxHeight/4)))
                    canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

            } else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
                // Both screen-size paths use 7 px sizes and a maxHeight/9 marker, with the
                // right-edge clamp.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(right, 7, 7, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);

                } else {
                    // Same drawing as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(center, 7, 7, backgroundPaint);
                    canvas.drawRoundRect(right, 7, 7, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 7), minHeight, ((width * 1 / 3) + 7), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 7), minHeight, ((width * 2 / 3) + 7), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 9, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
                // 240 to 320 dpi: 9 px corners and half-width, marker radius maxHeight/7, still
                // clamped at width - maxHeight/4.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(center, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(right, 9, 9, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 9), minHeight, ((width * 1 / 3) + 9), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 9), minHeight, ((width * 2 / 3) + 9), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                } else {
                    // Same sizes as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(center, 9, 9, backgroundPaint);
                    canvas.drawRoundRect(right, 9, 9, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 9), minHeight, ((width * 1 / 3) + 9), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 9), minHeight, ((width * 2 / 3) + 9), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 7, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
                // 320 to 480 dpi: 11 px corners and half-width, marker radius maxHeight/5.
                if (MainActivity.displayInches > 8.5) {
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(center, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(right, 11, 11, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 11), minHeight, ((width * 1 / 3) + 11), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 11), minHeight, ((width * 2 / 3) + 11), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);

                } else {
                    // Same sizes as the larger-screen path above.
                    pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                    canvas.drawRoundRect(left, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(center, 11, 11, backgroundPaint);
                    canvas.drawRoundRect(right, 11, 11, pInpoint);

                    canvas.drawRect(((width * 1 / 3) - 11), minHeight, ((width * 1 / 3) + 11), (maxHeight - 10), dividerPaint);
                    canvas.drawRect(((width * 2 / 3) - 11), minHeight, ((width * 2 / 3) + 11), (maxHeight - 10), dividerPaint);

                    if (point > (width - (int)(maxHeight/4)))
                        canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                    else
                        canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 5, indicatorPaint);
                }
            } else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
                // 480 to 640 dpi: 13 px corners and half-width; a marker radius of maxHeight/4
                // means a clamped circle touches the right edge exactly.
                pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                canvas.drawRoundRect(left, 13, 13, backgroundPaint);
                canvas.drawRoundRect(center, 13, 13, backgroundPaint);
                canvas.drawRoundRect(right, 13, 13, pInpoint);

                canvas.drawRect(((width * 1 / 3) - 13), minHeight, ((width * 1 / 3) + 13), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 13), minHeight, ((width * 2 / 3) + 13), (maxHeight - 10), dividerPaint);

                if (point > (width - (int)(maxHeight/4)))
                    canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            } else if (metrics.densityDpi >= 640) {
                // 640 dpi and above: 15 px corners and half-width with a maxHeight/4 marker; any
                // density matches one of the seven buckets, so only point decides whether anything
                // is drawn.
                pInpoint.setColor(getResources().getColor(R.color.custom_progress_red_progress_half));
                canvas.drawRoundRect(left, 15, 15, backgroundPaint);
                canvas.drawRoundRect(center, 15, 15, backgroundPaint);
                canvas.drawRoundRect(right, 15, 15, pInpoint);

                canvas.drawRect(((width * 1 / 3) - 15), minHeight, ((width * 1 / 3) + 15), (maxHeight - 10), dividerPaint);
                canvas.drawRect(((width * 2 / 3) - 15), minHeight, ((width * 2 / 3) + 15), (maxHeight - 10), dividerPaint);

                // Same right-edge clamp as the other buckets, applied with the largest marker
                // radius.
                if (point > (width - (int)(maxHeight/4)))
                    canvas.drawCircle((width - (int)(maxHeight/4)), (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
                else
                    canvas.drawCircle(point, (int) (maxHeight / 2) + 5, maxHeight / 4, indicatorPaint);
            }
        }
    }
}
