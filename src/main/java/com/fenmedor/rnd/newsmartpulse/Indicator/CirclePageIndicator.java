/*
 * Draws one dot per page of the attached pager's adapter and fills the dot of mCurrentPage, which
 * onPageSelected updates before asking for a redraw. setViewPager moves the listener from any
 * earlier pager to the new one and reads its current item. Until it is called, and the pager has
 * an adapter, nothing is drawn. The radius, the stroke and so the spacing and height all scale
 * with screen density.
 */
package com.fenmedor.rnd.newsmartpulse.Indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one per page, centred. Every dot has a grey outline and the
 * current page's dot is filled. It follows the pager's page changes once setViewPager is called.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage = 0;
    private float mRadius;
    private Paint mPaintStroke;
    private Paint mPaintFill;

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Radius is 4 dp, for example 8 px with the stroke 2 px at density 2.
        mRadius = 4 * density;

        mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(density);
        mPaintStroke.setColor(Color.GRAY);

        mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.rgb(0, 84, 255));
    }

    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // Detaching first keeps an earlier pager from still moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        mViewPager.addOnPageChangeListener(this);
        // The view must not be null, since it is used at once, and copying its current item keeps
        // the dots in step from the start instead of at 0.
        mCurrentPage = view.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is two dot diameters plus vertical padding, so a radius of 8 px without padding
        // asks for 32 px. Width takes the default size from the parent's spec.
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a pager or an adapter there is no count to draw.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Dots are 3 radii apart (centre to centre); the row is centred in the padded area.
        float gap = 3 * mRadius;
        // With a width of 300, no padding, 5 pages and a radius of 8, the gap is 24 and the row
        // spans 96, so left is 102 and the dots sit at 102, 126, 150, 174 and 198.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * gap) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * gap;
            // The fill is drawn before the outline, so the grey ring stays visible around the
            // filled dot.
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mPaintFill);
            }
            canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
        }
    }

    /**
     * Only a settled selection moves the filled dot. The scroll between pages draws nothing in
     * between.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
