package com.fenmedor.rnd.newsmartpulse.coverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery whose items change with their distance from its centre: the centred item is drawn as
 * it is, and an item actionDistance or more away gets the full effect (unselected alpha, scale and
 * saturation, and maxRotation degrees around its vertical axis). Items between are blended
 * linearly. ACTION_DISTANCE_AUTO takes the distance at which an item leaves the gallery's edge.
 */
public class FancyCoverFlow extends Gallery {

    public static final int ACTION_DISTANCE_AUTO = Integer.MAX_VALUE;

    private float unselectedAlpha = 1.0f;
    private float unselectedSaturation = 1.0f;
    private float unselectedScale = 1.0f;
    private int maxRotation = 0;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = ACTION_DISTANCE_AUTO;

    private Camera camera = new Camera();
    private Paint saturationPaint = new Paint();
    private ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        super(context);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
    }

    /**
     * Alpha (0..1) of an item at the action distance.
     */
    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    /**
     * Colour saturation (0 grey .. 1 unchanged) of an item at the action distance.
     */
    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    /**
     * Size factor of an item at the action distance.
     */
    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    /**
     * Degrees an item at the action distance is turned around its vertical axis.
     */
    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * Where a shrunk item stays anchored: 0 its top, 0.5 its middle, 1 its bottom.
     */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /**
     * Distance in pixels from the centre at which an item gets the full effect, or
     * ACTION_DISTANCE_AUTO.
     */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    /**
     * Signed share of the effect for a child: 0 when centred, up to 1 on the left and -1 on the
     * right.
     */
    private float getEffect(View child) {
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + child.getWidth() / 2f;
        float distance = actionDistance == ACTION_DISTANCE_AUTO ? (getWidth() + child.getWidth()) / 2f : actionDistance;
        if (distance <= 0) {
            return 0;
        }
        return Math.max(-1f, Math.min(1f, (center - childCenter) / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = getEffect(child);
        float amount = Math.abs(effect);
        float width = child.getWidth();
        float height = child.getHeight();

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1 - (1 - unselectedAlpha) * amount);

        Matrix matrix = t.getMatrix();
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(maxRotation * effect);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-width / 2f, -height / 2f);
            matrix.postTranslate(width / 2f, height / 2f);
        }
        float scale = 1 - (1 - unselectedScale) * amount;
        matrix.postScale(scale, scale, width / 2f, height * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (unselectedSaturation >= 1.0f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        // The child is drawn into a layer that is desaturated as it is put back on the canvas.
        colorMatrix.setSaturation(1 - (1 - unselectedSaturation) * Math.abs(getEffect(child)));
        saturationPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int saved = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), saturationPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(saved);
        return result;
    }

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
