/*
 * Draws a left-arrow icon and a black caption, both sized from the view's width and height.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.R;

public class LeftButton extends View {
	private static final int INVALID_POINTER_ID = -1;
	Paint labelPaint;
	int locale = 0;

	public LeftButton(Context context) {
		super(context);
	}

	public LeftButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeftButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	

    /**
     * The icon side is the smaller of the width and half the height, and the caption size is that
     * divided by 1.5. The caption is centred at (width - icon)/2 + icon using integer division, so
     * width 300 and icon 50 give x=175, with its baseline at half the height. The bitmap is
     * decoded, scaled and logged on every draw.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        double iconSize;
        if (getWidth() > getHeight() * 0.5) {
        	iconSize = getHeight() * 0.5;
        } else {
            iconSize = getWidth();
        }
        labelPaint = new Paint();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left);
        Bitmap resized = Bitmap.createScaledBitmap(b, (int) (iconSize) , (int) (iconSize) , true);
        canvas.drawBitmap(resized, 0,(float) (getHeight()*0.1), labelPaint);
        Log.i("LeftBtn","getWidth : " + getWidth() + ", iconSize : " + iconSize + ", getHeight : " + getHeight() + ", resized : " + resized.getWidth());
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize((float) (iconSize / 1.5));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        
        String temp = getResources().getString(R.string.st_result_prev).toString();
        Log.i("temp", "temp.toString : " + temp);
        canvas.drawText(temp, (getWidth() - resized.getWidth()) / 2 + resized.getWidth(), getHeight() / 2 , labelPaint);
    }



};
