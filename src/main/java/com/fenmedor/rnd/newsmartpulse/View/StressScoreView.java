/*
 * Custom view that draws a stress score as a rounded bar shaded green to red across the full
 * width, with a cyan marker at the score's position and the truncated score as text beneath.
 * setData stores the bar's vertical bounds and the score, then requests a redraw. onDraw reads
 * these together with MainActivity.metrics and MainActivity.displayInches, which must be set
 * before the first draw. Marker width and text size are chosen from the screen density bucket and,
 * for mid densities, from the display size.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.MainActivity;

public class StressScoreView extends View{

    Paint paint;
    Paint paint1;
    float minHeight;
    float maxHeight;
    /**
     * target is the score in percent, and until setData runs all three fields are 0, so the bar
     * has zero height.
     */
    float target;
    public StressScoreView(Context context){
        super(context);
    }
    public StressScoreView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    /**
     * top is the top y of the bar and bottom is its bottom y. bottom is stored doubled, so
     * maxHeight/2 gives it back when the bar is drawn. score is in percent, 0 to 100.
     */
    public void setData(float top,float bottom,float score){
        minHeight =top;
        maxHeight =2*bottom;
        target = score;
        invalidate();
    }
    private void init(Context context){
    }
    @Override
    protected void onDraw(Canvas canvas) {
        paint = new Paint();
        paint1 = new Paint();
        float startX = 100, endX= startX+50;
        getContext().getResources().getDisplayMetrics();
        int width = getWidth();
        //백그라운드
        paint.setStyle(Paint.Style.FILL);
        RectF r = new RectF(0, minHeight, width, maxHeight/2);
        // The gradient runs along x only, so the left end is green and the right end red, and
        // CLAMP holds the end colours beyond that range.
        paint.setShader(new LinearGradient(0, 0, width, 0, Color.GREEN, Color.RED, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(r, 15, 15, paint);

        //유저 포인터
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.CYAN);
        float density = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = MainActivity.metrics;
        // Marker x in pixels is truncated, so width 600 and score 72.9 give 437. A score outside 0
        // to 100 is not clamped and places the marker past the bar's ends.
        int wid = (int) (target/100.0f*width);

        // Marker half-width grows with density: 3 px below 160 dpi, 4 below 240, 6 below 320, 8
        // below 480 and 10 from 480 up. At each density both display-size branches give the same
        // width, and the marker reaches 10 px above and below the bar.
        if(metrics.densityDpi<120)
        {
            canvas.drawRect(wid-3,minHeight-10,wid+3,maxHeight/2+10,paint1);
        }
        else if(metrics.densityDpi>=120 && metrics.densityDpi<160)
        {
            canvas.drawRect(wid-3,minHeight-10,wid+3,maxHeight/2+10,paint1);
        }
        else if(metrics.densityDpi>=160 && metrics.densityDpi<240)
        {
            if(MainActivity.displayInches>8.5)
            {
                canvas.drawRect(wid - 4, minHeight - 10, wid + 4, maxHeight/2 + 10, paint1);
            }
            else
            {
                canvas.drawRect(wid - 4, minHeight - 10, wid + 4, maxHeight/2 + 10, paint1);
            }
        }
        else if(metrics.densityDpi>=240 && metrics.densityDpi<320)
        {
            if(MainActivity.displayInches>8.5)
            {
                canvas.drawRect(wid - 6, minHeight - 10, wid + 6, maxHeight/2 + 10, paint1);
            }
            else
            {
                canvas.drawRect(wid - 6, minHeight - 10, wid + 6, maxHeight/2 + 10, paint1);
            }
        }
        else if(metrics.densityDpi>=320 && metrics.densityDpi<480)
        {
            if(MainActivity.displayInches>8.5)
            {
                canvas.drawRect(wid - 8, minHeight - 10, wid + 8, maxHeight/2 + 10, paint1);
            }
            else
            {
                canvas.drawRect(wid - 8, minHeight - 10, wid + 8, maxHeight/2 + 10, paint1);
            }
        }
        else if(metrics.densityDpi>=480 && metrics.densityDpi<640)
        {
            canvas.drawRect(wid-10,minHeight-10,wid+10,maxHeight/2+10,paint1);
        }
        else if(metrics.densityDpi>=640)
        {
            canvas.drawRect(wid-10,minHeight-10,wid+10,maxHeight/2+10,paint1);
        }

        paint1.setColor(Color.BLACK);
        // Text size depends on density and display size. It is 40 below 160 dpi; 50 or 30 for 160
        // to 239, 60 or 40 for 240 to 319, and 70 or 50 for 320 to 479, taking the larger when the
        // display exceeds 8.5 inches; and 80 from 480 up.
        if(metrics.densityDpi<120)
        {
            paint1.setTextSize(40);
        }
        else if(metrics.densityDpi>=120 && metrics.densityDpi<160)
        {
            paint1.setTextSize(40);
        }
        else if(metrics.densityDpi>=160 && metrics.densityDpi<240)
        {
            if(MainActivity.displayInches>8.5)
            {
                paint1.setTextSize(50);
            }
            else
            {
                paint1.setTextSize(30);
            }
        }
        else if(metrics.densityDpi>=240 && metrics.densityDpi<320)
        {
            if(MainActivity.displayInches>8.5)
            {
                paint1.setTextSize(60);
            }
            else
            {
                paint1.setTextSize(40);
            }
        }
        else if(metrics.densityDpi>=320 && metrics.densityDpi<480)
        {
            if(MainActivity.displayInches>8.5)
            {
                paint1.setTextSize(70);
            }
            else
            {
                paint1.setTextSize(50);
            }
        }
        else if(metrics.densityDpi>=480 && metrics.densityDpi<640)
        {
            paint1.setTextSize(80);
        }
        else if(metrics.densityDpi>=640)
        {
            paint1.setTextSize(80);
        }

        // Alignment keeps the label by the marker without running off the bar: below 10 the text
        // starts at the marker, above 90 it ends there, and a score of exactly 10 or 90 is
        // centered.
        if(target < 10)
            paint1.setTextAlign(Paint.Align.LEFT);
        else if(target>90)
            paint1.setTextAlign(Paint.Align.RIGHT);
        else
            paint1.setTextAlign(Paint.Align.CENTER);

        // The score is truncated: 72.9 shows as "72". The baseline is at 5/6 of maxHeight, which
        // is 5/3 of bottom. With bottom 60 it is at y=100.
        canvas.drawText("" + (int) target, wid, maxHeight-(maxHeight/6), paint1);
    }

}
