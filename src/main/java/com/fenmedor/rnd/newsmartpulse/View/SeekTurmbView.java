/*
 * Draws one label, the number pointPos followed by the st_min string, at 80% of the view height.
 * Three setters store the number, a fallback x and an explicit x, and each calls invalidate so the
 * change shows on the next draw. The text size comes from the density bucket and the screen
 * diagonal in the static MainActivity fields.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;

public class SeekTurmbView extends View {
    private static final int INVALID_POINTER_ID = -1;
    Paint p;
    public SeekTurmbView(Context context) {
        super(context);
    }

    float width = 0;
    public SeekTurmbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        width = this.getWidth(); Log.i("SeekTurmbView", "width = " + width);
    }

    int pointPos = 0;
    int padding = 0;
    /**
     * A location of 0 means no explicit position, and onDraw then centers the text on padding.
     */
    int location = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        p = new Paint();
        p.setColor(Color.BLACK);

        float density = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = MainActivity.metrics;
        Log.i("density = ", "density = " + density);
        Log.i("density = ", "density level = " + metrics.densityDpi + ", screenInches : " + MainActivity.displayInches );

        // Text size by bucket: 20 below 160 dpi. From 160 to 240 dpi it is 30 on screens up to 8.5
        // inches and 20 on larger ones; from 240 to 320 dpi it is 20 on small screens and 30 on
        // large ones. It is 30 from 320 to 480 dpi and 40 from 480 dpi.
        if( metrics.densityDpi < 120 )
        {
            p.setTextSize(20);
        }
        else if( metrics.densityDpi >= 120 && metrics.densityDpi < 160 )
        {
            p.setTextSize(20);
        }
        else if( metrics.densityDpi >= 160 && metrics.densityDpi < 240 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                p.setTextSize(20);
            }
            else
            {
                p.setTextSize(30);
            }
        }
        else if( metrics.densityDpi >= 240 && metrics.densityDpi < 320 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                p.setTextSize(30);
            }
            else
            {
                p.setTextSize(20);
            }
        }
        else if( metrics.densityDpi >= 320 && metrics.densityDpi < 480 )
        {
            if( MainActivity.displayInches > 8.5 )
            {
                p.setTextSize(30);
            }
            else
            {
                p.setTextSize(30);
            }
        }
        else if( metrics.densityDpi >= 480 && metrics.densityDpi < 640 )
        {
            p.setTextSize(40);
        }
        else if( metrics.densityDpi >= 640 )
        {
            p.setTextSize(40);
        }

        p.setTextAlign(Paint.Align.CENTER);
        String temp = pointPos + getContext().getString(R.string.st_min);

        // The paint is center-aligned, so both x values are the label's midpoint; the second adds
        // the view's own x within its parent to location.
        if( location == 0 )
        {
            canvas.drawText(temp, padding, (float)(getHeight() * 0.8),  p);
        }
        else {
            canvas.drawText(temp, (getX() + location) , (float)(getHeight() * 0.8), p);
        }

        Log.i("SeekTurmbView", "width = " + this.getWidth());
        Log.i("SeekTurmbView", "this.getX() = " + getX());
        Log.i("SeekTurmbView", "location = " + location);
        Log.i("SeekTurmbView", "pos = " + (getX() + (float)(width * (pointPos - 2)/8.0 )));

    }

    public void setPoint(int point)
    {
        Log.i("SeekTurmbView", "point = " + point);
        pointPos = point;
        invalidate();
    }

    /**
     * With a single int, this overloads View's four-argument setPadding rather than replacing it;
     * the value only places the label, and only while location is 0.
     */
    public void setPadding(int padding) {
        this.padding = padding;
        invalidate();
    }

    public void setPointLocation(int location) {
        Log.i("SeekTurmbView", "point location= " + location);
        this.location = location;
        invalidate();
    }

}
