/*
 * Custom view that paints a user-search icon at its left edge and a localized white caption
 * centered near its bottom. Both are sized from the view's current width and height on every draw.
 * The icon side is capped at 70% of the height, and the caption size follows from that side.
 * initLocale separately maps the default locale to a numeric code stored in locale.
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

public class SelectUserButton extends View {

    private static final int INVALID_POINTER_ID = -1;
    private float mPosX;
    private float mPosY;
    /**
     * Code set by initLocale is 1 to 5 for the five matched locales, and it stays 0 for any other
     * locale.
     */
    int locale =0;

    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;

    ImageView imageview;
    Paint p;
    Drawable image;

    public SelectUserButton(Context context) {
        super(context);
    }

    public SelectUserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        double iconSize;
        // Picks the smaller of 70% of the height and the full width. With a 300x200 view the test
        // 300 > 140 holds, so iconSize is 140; with 100x200 it is 100.
        if(getWidth()>getHeight()*0.7){
            iconSize = getHeight()*0.7;
        }else{
            iconSize = getWidth();
        }
        p = new Paint();
        //#1 set image

        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.ic_main_user_search);
        // The icon is a square of side iconSize, drawn at the left edge, starting 10% down from
        // the top.
        Bitmap resized = Bitmap.createScaledBitmap(b, (int)iconSize, (int)(iconSize), true);
        canvas.drawBitmap(resized, 0, (float) (getHeight() * 0.1), p);

        //#2 set text
        p.setColor(Color.WHITE);
        // Text height is one eighth of the icon side, so a 140-pixel icon gives 17.5-pixel text.
        p.setTextSize((float)(iconSize / 8.0));
        p.setTextAlign(Paint.Align.CENTER);

        String temp = getResources().getString(R.string.st_user_select);
        // Center alignment makes x the middle of the caption, and the baseline sits at 80% of the
        // height, which is y=160 for a 200-pixel-tall view.
        canvas.drawText(temp, (float) (getWidth() / 2.0), (float) (getHeight() - getHeight() * 0.2), p);

    }
    void initLocale(){
        // The full locale string is compared, so only exact language_COUNTRY pairs match, and
        // en_GB or plain ko leave locale unchanged.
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

    }
}
