/*
 * Custom view that draws a share icon on the left and a bold black localized label to its right,
 * with everything scaled to the view height on each draw. onDraw first refreshes the locale code
 * through initLocale.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.R;

import java.util.Locale;

public class ShareButton extends View {

    private static final int INVALID_POINTER_ID = -1;
    int locale=0;

    Paint p;

    public ShareButton(Context context) {
        super(context);
    }

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ShareButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initLocale();
        double iconSize;
        if(getWidth()>getHeight()*0.5){
            iconSize = getHeight()*0.5;
        }else{
            iconSize = getWidth();
        }
        p = new Paint();
        //#1 set image


        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_share);
        // The icon is a square 80% of the height on each side, placed 10% from the top, so it
        // spans 10% to 90% vertically and its size depends on the height alone.
        Bitmap resized = Bitmap.createScaledBitmap(b, (int) (getHeight()*0.8F), (int) (getHeight()*0.8F),true);
        canvas.drawBitmap(resized, 0, (float) (getHeight() * 0.1), p);



        p.setColor(Color.BLACK);
        // The text size equals the icon side, which is 80% of the height.
        p.setTextSize(   (int)(getHeight() * 0.8)  );
        p.setTextAlign(Paint.Align.LEFT);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));

        String temp = getResources().getString(R.string.st_share).toString();
        // Left-aligned text starts at 0.9 of the height, leaving a gap of 0.1 height after the
        // icon. With height 50 the icon ends at x=40, and the text begins at x=45 on baseline
        // y=45.
        canvas.drawText(temp, (int)(getHeight() * 0.9), (int) (getHeight() * 0.9), p);
    }
    void initLocale(){
        if ( Locale.getDefault().toString().equals("ko_KR")) {
            locale = 1;


        }
        else if ( Locale.getDefault().toString().equals("en_US")){
            locale = 2;
        }
        else if ( Locale.getDefault().toString().equals("zh_CN")){
            locale = 3;
        }
        else if ( Locale.getDefault().toString().equals("ja_JP")){
            locale = 4;
        }
        else if ( Locale.getDefault().toString().equals("de_DE")){
            locale = 5;
        }
        else{
            // Any locale string other than the five exact matches sets code 10, and this runs on
            // every draw.
            locale = 10;
        }

    }
}
