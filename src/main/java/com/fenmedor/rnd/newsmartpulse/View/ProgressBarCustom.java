/*
 * Draws a horizontal progress bar: setData stores a percentage and the bar's top and bottom y
 * positions and requests a redraw, and onDraw paints a grey track with a cyan fill over it.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarCustom extends View {
    float maxHeight;
    float minHeight;
    float target;
    Paint barPaint, backPaint;

    public ProgressBarCustom(Context context){
        super(context);
    }

    public ProgressBarCustom(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    /**
     * minH and maxH are pixel y coordinates, top then bottom, not heights.
     */
    public void setData( float _target, float minH, float maxH){
        maxHeight = maxH;
        minHeight = minH;
        target = _target;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){

        backPaint = new Paint();
        barPaint = new Paint();



        int width = getWidth();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(Color.GRAY);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor( Color.CYAN);
        // Target is a percentage of the view width, truncated to whole pixels: target 25 on a 400
        // px view gives 100. Until setData is called all three fields are 0, so both rectangles
        // have zero height.
        int barWidth=(int)(target/100.0f*width);
        RectF rect = new RectF();
        // The background spans the view's width from minHeight to maxHeight with 6 px corners; the
        // bar covers target percent of it from the left.
        rect.set(0,minHeight,width,maxHeight);
        canvas.drawRoundRect(rect,6,6,backPaint);
        rect.set(0,minHeight,barWidth,maxHeight);
        canvas.drawRoundRect(rect,6,6,barPaint);


    }

}
