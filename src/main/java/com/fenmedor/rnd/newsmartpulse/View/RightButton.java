/*
 * Draws an arrow bitmap scaled to a square at the right edge and a caption string centered in the
 * space to its left, with the text size derived from the icon size. The bitmap is decoded and
 * scaled again on every draw.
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

public class RightButton extends View {
    private static final int INVALID_POINTER_ID = -1;
    Paint p;
    public RightButton(Context context) {
        super(context);
    }

    public RightButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RightButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double iconSize;
        // The icon side is half the height unless the width is no more than that, in which case it
        // is the width; 300×100 gives 50 and 40×100 gives 40.
        if(getWidth() > getHeight() * 0.5)
        {
            iconSize = getHeight() * 0.5;
        }
        else
        {
            iconSize = getWidth();
        }

        p = new Paint();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.arrow);
        Bitmap resized = Bitmap.createScaledBitmap(b, (int)iconSize, (int)iconSize, true);

        // The icon sits flush with the right edge, its top at a tenth of the height.
        canvas.drawBitmap(resized, (float) (getWidth() - resized.getWidth()), (float) (getHeight() * 0.1), p);

        Log.i("LeftBtn", "getWidth : " + getWidth() + ", iconSize : " + iconSize + ", getHeight : " + getHeight() + ", resized : " + resized.getWidth());

        p.setColor(Color.BLACK);
        // The text size is two thirds of the icon side, for example 33.3 px for a 50 px icon.
        p.setTextSize((float) (iconSize / 1.5));
        p.setTextAlign(Paint.Align.CENTER);
        String temp = getResources().getString(R.string.st_result_next);

        // The text is centered on the midpoint of the area left of the icon, with its baseline at
        // half height; the int division drops any half pixel.
        canvas.drawText(temp, ( ( getWidth() - resized.getWidth() ) / 2), (float) (getHeight()/2), p);

    }
}
