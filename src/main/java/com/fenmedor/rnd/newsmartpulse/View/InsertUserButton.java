/*
 * Draws a fixed add-user icon with a white caption beneath it, both sized from the view's current
 * width and height.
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

public class InsertUserButton extends View {
    private static final int INVALID_POINTER_ID = -1;
    private float mPosX;
    private float mPosY;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;
    int locale = 0;
    Drawable image;
    Paint labelPaint;
    ImageView imageview;

    public InsertUserButton(Context context) {
        super(context);
        initLocale();
    }

    public InsertUserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLocale();
    }

    /**
     * The icon side is the smaller of the width and 70% of the height, so a 200x100 view gives 70.
     * The icon is drawn at the left edge starting 10% down, and the caption, at one eighth of that
     * size, is centred horizontally with its baseline at 80% of the height. The resource is
     * decoded and scaled again on every draw.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        double iconSize;
        if (getWidth() > getHeight() * 0.7) {
            iconSize = getHeight() * 0.7;
        } else {
            iconSize = getWidth();
        }
        labelPaint = new Paint();
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_user_add);
        Bitmap resized = Bitmap.createScaledBitmap(b, (int) iconSize, (int) iconSize, true);
        canvas.drawBitmap(resized, 0, (float) (getHeight() * 0.1), labelPaint);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextSize((float) (iconSize / 8));
        labelPaint.setTextAlign(Paint.Align.CENTER);

        String temp = getResources().getString(R.string.st_user_insert);

        canvas.drawText(temp, (float) (getWidth() / 2.0), (float) (getHeight() - (getHeight() * 0.2)), labelPaint);

    }

    /**
     * Maps the default locale string to a code from 1 to 5 for the five listed locales, and any
     * other locale leaves 0. The match needs the exact language_COUNTRY form, so "ko" alone or
     * "en_GB" gives 0.
     */
    void initLocale() {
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

};
