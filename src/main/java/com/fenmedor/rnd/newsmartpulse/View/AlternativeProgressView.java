/*
 * Draws a progress bar as a faint filled rectangle over a solid background, scaled by progress
 * against max. Callers set color, bound, orientation and progress through the setters, and onDraw
 * reads them on the next redraw; none of the setters calls invalidate, so a change shows only when
 * the view is next drawn.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AlternativeProgressView extends View {
    
    private float max = 100;
    private float progress = 0;
    public int backgroundColor;
    public int lineColor;
    /**
     * 0 fills from the bottom edge upward; any other value fills from the left edge rightward.
     */
    private int orientation = 1;
    
    public AlternativeProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    public AlternativeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        // A view inflated with attributes starts full rather than empty.
        progress = 100;
    }
    
    public AlternativeProgressView(Context context) {
        super(context);
        initialize();
    }
    
    public void setOrientation(int x) {
        orientation = x;
    }
    
    private void initialize() {
        max = 100;
        lPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        {
            lPaint.setColor(Color.BLUE);
            // Alpha 40 of 255 makes the default blue faint; setColor later replaces the whole ARGB
            // value, alpha included.
            lPaint.setAlpha(40);
        }
        
    }
    
    public void setColor(int color) {
        lPaint.setColor(color);
    }
    
    public void setBound(float upperBound) {
        max = upperBound;
    }
    
    Paint lPaint;
    Paint gtext;
    
    public float getProgress() {
        return progress;
    }
    
    public void setProgress(int progress) {
        this.progress = progress;
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        
        float height = getHeight();
        float width = getWidth();
        
        if (orientation == 0) {
            // Example: progress 25, max 100 and height 200 give a top edge of 150, so the bottom
            // quarter is filled.
            canvas.drawRect(0, height - progress * height / max, width, height, lPaint);
        } else {
            canvas.drawRect(0, 0, progress * width / max, height, lPaint);
        }
    }
    
    private class myPoint {
        public float x;
        public float y;
    }
}
