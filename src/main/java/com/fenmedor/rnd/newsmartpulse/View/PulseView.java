/*
 * Draws a horizontal gauge made of a rounded background track, a colored band between safeMin and
 * safeMax, and a vertical marker at target. Values map to x as (value − 40) / 100 × width, so the
 * view's width spans the values 40 to 140. setData stores the values and vertical limits and asks
 * for a redraw, and onDraw creates its paints again on each pass. The marker's width follows the
 * density bucket of the static MainActivity.metrics.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;

public class PulseView extends View {
    float safeMin;
    float safeMax;
    /**
     * Vertical limits in pixels: the track and the band run from minHeight down to maxHeight − 10.
     */
    float minHeight;
    float maxHeight;
    float target;
    Paint paint;
    Paint bandPaint;
    Paint markerPaint;

    public PulseView(Context context) {
        super(context);
    }

    /**
     * Only this constructor calls init.
     */
    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setData(float min, float max, float target, float minHeight, float maxHeight) {
        safeMin = min;
        safeMax = max;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.target = target;
        this.invalidate();
    }

    private void init(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        bandPaint = new Paint();
        markerPaint = new Paint();

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        int width = getWidth();

        float density = getResources().getDisplayMetrics().density;

        DisplayMetrics metrics = MainActivity.metrics;
        // For example, width 500 and target 90 give (50 / 100) × 500 = 250. Values under 40 land
        // left of the view and values over 140 to its right, and the int cast truncates.
        int tar = (int)(((target - 40)/100f)*width);
        int max = (int)(((safeMax - 40)/100f)*width);
        int min = (int)(((safeMin - 40)/100f)*width);
        paint.setStyle(Paint.Style.FILL);
        RectF r = new RectF(0, minHeight, width, maxHeight - 10);
        paint.setColor(getResources().getColor(R.color.progress_background));
        canvas.drawRoundRect(r, 15, 15, paint);

        bandPaint.setStyle(Paint.Style.FILL);
        bandPaint.setColor(getResources().getColor(R.color.avg_hrt_range));

        // The band is drawn after the track so it covers it, with square corners over the track's
        // rounded ones.
        canvas.drawRect(min, minHeight, max, maxHeight - 10, bandPaint);

        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(getResources().getColor(R.color.progress_inside_point));


        // The marker half-width grows with density: 3 px below 160 dpi, then 4, 6 and 8 px, and 10
        // px from 480 dpi, with the same width on either side of the 8.5 inch test. It spans y 10
        // to 10 + maxHeight, so it reaches past the track's bottom edge at maxHeight − 10.
        if( metrics.densityDpi < 120 )
        {
            canvas.drawRect(tar - 3, 10, tar + 3, 10 + maxHeight, markerPaint);
        }
        else if( metrics.densityDpi >= 120 && metrics.densityDpi < 160 )
        {
            canvas.drawRect(tar - 3, 10, tar + 3, 10 + maxHeight, markerPaint);
        }
        else if( metrics.densityDpi >= 160 && metrics.densityDpi < 240 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                canvas.drawRect(tar - 4, 10, tar + 4, 10 + maxHeight, markerPaint);
            }
            else
            {
                canvas.drawRect(tar - 4, 10, tar + 4, 10 + maxHeight, markerPaint);
            }
        }
        else if( metrics.densityDpi >= 240 && metrics.densityDpi < 320 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                canvas.drawRect(tar - 6, 10, tar + 6, 10 + maxHeight, markerPaint);
            }
            else
            {
                canvas.drawRect(tar - 6, 10, tar + 6, 10 + maxHeight, markerPaint);
            }
        }
        else if( metrics.densityDpi >= 320 && metrics.densityDpi < 480 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                canvas.drawRect(tar - 8, 10, tar + 8, 10 + maxHeight, markerPaint);
            }
            else
            {
                canvas.drawRect(tar - 8, 10, tar + 8, 10 + maxHeight, markerPaint);
            }
        }
        else if( metrics.densityDpi >= 480 && metrics.densityDpi < 640 )
        {
            canvas.drawRect(tar - 10, 10, tar + 10, 10 + maxHeight, markerPaint);
        }
        else if( metrics.densityDpi >= 640 )
        {
            canvas.drawRect(tar - 10, 10, tar + 10, 10 + maxHeight, markerPaint);
        }
    }
}
