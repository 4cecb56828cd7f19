/*
 * Draws a fixed blood-result icon with a localized caption beneath it, sizing both from the view's
 * own dimensions on every draw. The icon is a square no larger than 70% of the height or the full
 * width, placed 10% down from the top. The caption is centred horizontally at 80% of the height,
 * with a text size of one eighth of the icon size.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenmedor.rnd.newsmartpulse.R;

import java.util.Locale;

public class BloodResultButton extends View {
    Paint p;
    Drawable image;
    ImageView imageview;
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;
    
    int locale = 0;
    
    public BloodResultButton(Context context) {
        super(context);
        initLocale();
    }
    
    public BloodResultButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLocale();
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String temp;
        double iconSize;
        // Example: a 200 by 300 view gives 210, which the width of 200 does not exceed, so the
        // icon is 200 px and the text size is 25.
        if (getWidth() > getHeight() * 0.7)
            iconSize = getHeight() * 0.7;
        else
            iconSize = getWidth();
        
        p = new Paint();
        // The bitmap is decoded and scaled anew on each draw.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_blood_result);
        Bitmap resized = Bitmap.createScaledBitmap(b, (int) iconSize, (int) iconSize, true);
        canvas.drawBitmap(resized, 0, (float) (getHeight() * 0.1), p);
        
        p.setColor(Color.WHITE);
        p.setTextSize((float) (iconSize / 8));
        p.setTextAlign(Paint.Align.CENTER);
        temp = getResources().getString(R.string.st_user_insert);
        canvas.drawText(temp, (float) (getWidth() / 2.0), (float) (getHeight() - getHeight() * 0.2), p);
        
    }
    
    
    void initLocale() {
        // Matches the whole language_country string exactly, so a locale such as en_GB or a plain
        // ko leaves locale at 0.
        if (Locale.getDefault().toString().equals("ko_KR"))
            locale = 1;
        else if (Locale.getDefault().toString().equals("en_US"))
            locale = 2;
        else if (Locale.getDefault().toString().equals("zh_CN"))
            locale = 3;
        else if (Locale.getDefault().toString().equals("ja_JP"))
            locale = 4;
        else if (Locale.getDefault().toString().equals("de_DE"))
            locale = 5;
    }
}
