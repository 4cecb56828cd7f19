package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top by value/maxValue, with the value (whole part) written in
 * its centre. The filled arc is drawn in the bar colour (a sweep of colours when several are
 * given) and its leading end in the spin bar colour. The text size is the one set, or follows the
 * ring when auto text size is on.
 */
public class CircleProgressView extends View {

    private static final float HEAD_DEGREES = 6;
    private float maxValue = 100;
    private float value = 0;
    private boolean autoTextSize = true;
    private float textSize = 40;
    private int spinBarColor = Color.BLUE;
    private int[] barColors = {Color.BLUE};
    private float barWidth;
    private Paint rimPaint;
    private Paint barPaint;
    private Paint spinPaint;
    private Paint textPaint;
    private RectF ring = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        barWidth = 12 * getResources().getDisplayMetrics().density;

        rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(Color.rgb(220, 220, 220));

        barPaint = new Paint(rimPaint);
        spinPaint = new Paint(rimPaint);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public void setAutoTextSize(boolean autoTextSize) {
        this.autoTextSize = autoTextSize;
        invalidate();
    }

    /**
     * Text size in pixels, used while auto text size is off.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        invalidate();
    }

    public void setSpinBarColor(int color) {
        spinBarColor = color;
        invalidate();
    }

    public void setBarColor(int... colors) {
        barColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height) - barWidth;
        if (diameter <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        ring.set(cx - diameter / 2, cy - diameter / 2, cx + diameter / 2, cy + diameter / 2);
        canvas.drawOval(ring, rimPaint);

        float fraction = maxValue > 0 ? Math.max(0, Math.min(1, value / maxValue)) : 0;
        float sweep = 360 * fraction;
        if (sweep > 0) {
            if (barColors.length > 1) {
                barPaint.setShader(new SweepGradient(cx, cy, barColors, null));
            } else if (barColors.length == 1) {
                barPaint.setColor(barColors[0]);
            }
            canvas.drawArc(ring, -90, sweep, false, barPaint);
            spinPaint.setColor(spinBarColor);
            float head = Math.min(HEAD_DEGREES, sweep);
            canvas.drawArc(ring, -90 + sweep - head, head, false, spinPaint);
        }

        textPaint.setTextSize(autoTextSize ? diameter / 3f : textSize);
        String text = String.valueOf((int) value);
        // Baseline placed so the digits sit on the vertical centre.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, cx, baseline, textPaint);
    }
}
