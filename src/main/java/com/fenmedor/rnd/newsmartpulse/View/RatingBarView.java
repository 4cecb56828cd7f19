/*
 * Draws five stars in equal-width cells across the padded width and fills the first starCount of
 * them. onDraw rebuilds the one shared starPath through makeStar for each cell before painting it.
 * Measuring asks for 32 dp per star. A tap changes the rating only after setmClickable(true), and
 * it goes through setStar, so the clamp applies before the listener hears the value.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Row of five stars, the first star count of them filled. When clickable, a tap sets the count
 * from the tapped fifth of the width (1..5) and tells the listener, with the bound object.
 * setStar alone never calls the listener.
 */
public class RatingBarView extends View {

    private static final int STAR_COUNT = 5;
    private int starCount = 0;
    private boolean mClickable = false;
    private Object bindObject;
    private OnRatingListener onRatingListener;
    private Paint fillPaint;
    private Paint emptyPaint;
    /**
     * Reused for every star: makeStar resets and refills it, so onDraw creates no Path per star.
     */
    private Path starPath = new Path();

    public interface OnRatingListener {
        void onRating(Object bindObject, int ratingScore);
    }

    public RatingBarView(Context context) {
        super(context);
        init();
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.rgb(255, 180, 0));

        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setStyle(Paint.Style.STROKE);
        // 2 dp in pixels, e.g. density 3 gives a 6 px outline.
        emptyPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        emptyPaint.setColor(Color.GRAY);
    }

    public void setStar(int star) {
        // Clamps into 0..5: setStar(7) stores 5, setStar(-2) stores 0.
        starCount = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    /**
     * Only this flag, not View.setClickable, decides whether taps change the rating.
     */
    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setBindObject(Object bindObject) {
        this.bindObject = bindObject;
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With density 2 a star is 64 px, so the wanted size is 320 px plus padding wide and 64 px
        // plus padding high; resolveSize lets the parent's spec cap or override it.
        int star = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming here, but
        // only ACTION_UP sets the rating.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
            // With a 500 px content width each cell is 100 px, so a tap 250 px in gives 2 + 1 = 3.
            // Past the right edge the result can exceed 5 and setStar clamps it; left of the
            // content, e.g. -150 px, it gives 0, so Math.max keeps at least one star.
            int star = (int) ((event.getX() - getPaddingLeft()) / cell) + 1;
            setStar(Math.max(1, star));
            if (onRatingListener != null) {
                onRatingListener.onRating(bindObject, starCount);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // 0.45 of the smaller of cell width and height keeps each star inside its cell; cell 100
        // and height 64 give an outer radius of 28.8.
        float outer = Math.min(cell, height) * 0.45f;
        float cy = getPaddingTop() + height / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            makeStar(getPaddingLeft() + cell * (i + 0.5f), cy, outer);
            canvas.drawPath(starPath, i < starCount ? fillPaint : emptyPaint);
        }
    }

    /**
     * Five-pointed star centred at (cx, cy), point up, inner radius 0.4 of the outer one.
     */
    private void makeStar(float cx, float cy, float outer) {
        starPath.reset();
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36 degrees apart, starting at -90 degrees, which is straight up because
            // screen y grows downward; even k are outer tips, odd k inner corners.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : outer * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
