/*
 * Plots lines joining points, held in two groups, inside an x window minBX..maxBX and a y range
 * minBY..maxBY on a flat background. Callers set the bounds with setBound or setBoundMode and
 * append points through the addPoint family, and the points appear on the next onDraw. When a new
 * x passes maxBX, the window scrolls, or only widens when auto-scaling is off. In the default mode
 * each frame also drops group-0 points that have left the window and adapts the y range for the
 * next frame. Mode 2 takes a separate drawing path that maps x from zero and leaves the bounds
 * unchanged.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphViewHRV extends View {

    /**
     * When true, a new x beyond maxBX scrolls the window while keeping its width, and onDraw
     * rescales the y range; when false the window only widens and y values are clamped as they are
     * inserted.
     */
    public boolean enableAutoScaling = true;
    /**
     * Selects the insertion and drawing path: 2 takes the separate branch, any other value the
     * default one.
     */
    public int mode;
    public boolean colorMode = false;
    /**
     * Colours are indexed by group number; initialize fills only entries 0 to 3, and only groups 0
     * and 1 exist.
     */
    public int[] dotColors = new int[20];
    public int[] lineColors = new int[20];
    public int guideColor, backgroundColor, textColor;
    public float strokeWidth = 10;
    public int colorChangeThreshold = 1000;
    public int colorAfterThreshold = 0xFF00FF00;
    Paint dotsPaint, gtext, linesPaint;
    /**
     * One point list per group; initialize creates exactly two, so a group argument must be 0 or
     * 1. Methods without a group argument work on group 0.
     */
    private ArrayList<ArrayList<myPoint>> dots = new ArrayList<ArrayList<myPoint>>();
    private int gX, gY;
    /**
     * The current data window; boundary is a pixel margin subtracted from the view size and added
     * to each x coordinate.
     */
    private float maxBX, maxBY, minBX, minBY, boundary = 2;
    private boolean thresholdCheck = false;

    public GraphViewHRV(Context context) {
        super(context);
        initialize();

    }

    public GraphViewHRV(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public GraphViewHRV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * Shared by every constructor: creates the two point groups, a 0..100 window on both axes and
     * the default colours, and converts 1 dp to pixels for the line width at the screen's density.
     */
    private void initialize() {
        for (int i = 0; i < 2; i++) {
            dots.add(new ArrayList<myPoint>());
        }

        gX = 2;
        gY = 5;
        minBX = 0;
        minBY = 0;
        maxBX = 100;
        maxBY = 100;
        dotColors[0] = 0xFF000000;
        lineColors[0] = 0xFF000000;
        dotColors[1] = 0xFF0000FF;
        lineColors[1] = 0xFF0000FF;
        dotColors[2] = 0xFFFFFFFF;
        lineColors[2] = 0xFFFFFFFF;
        dotColors[3] = 0xffff0000;
        lineColors[3] = 0xffff0000;
        guideColor = 0xffffffff;
        textColor = 0xff000000;
        backgroundColor = 0xffffffff;
        dotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gtext = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    }

    /**
     * Same as setBound but also sets the mode; no redraw is requested, so the change shows on the
     * next invalidate.
     */
    public void setBoundMode(float lowerBoundX, float upperBoundX, float lowerBoundY, float upperBoundY, int _mode) {
        minBX = lowerBoundX;
        minBY = lowerBoundY;
        maxBX = upperBoundX;
        maxBY = upperBoundY;
        this.mode = _mode;
    }

    public void setBound(float lowerBoundX, float upperBoundX, float lowerBoundY, float upperBoundY) {
        minBX = lowerBoundX;
        minBY = lowerBoundY;
        maxBX = upperBoundX;
        maxBY = upperBoundY;
    }

    public void addPoint(float x, float y) {
        addPoint(x, y, 0);
    }

    /**
     * Appends to group 0 and then drops the oldest point, so the number of points stays the same.
     */
    public void addPointQ(float x, float y) {
        addPoint(x, y, 0);
        dots.get(0).remove(0);
    }

    public void addPointC(float x, float y, int c) {
        addPoint(x, y, 0, c);
    }

    /**
     * Drops the oldest group-0 point before appending the coloured one, so at least one point must
     * already be present; remove(0) on an empty list throws.
     */
    public void addPointQC(float x, float y, int c) {
        dots.get(0).remove(0);
        addPoint(x, y, 0, c);
    }

    /**
     * Removes the s oldest group-0 points; an s larger than the list size throws
     * IndexOutOfBoundsException.
     */
    public void removePoints(int s) {
        for (int i = 0; i < s; i++) {
            dots.get(0).remove(0);
        }

    }

    /**
     * Returns the live group-0 list, not a copy, so callers see and can change the same points
     * onDraw draws and prunes.
     */
    public List<myPoint> getPoints() {
        return dots.get(0);
    }

    public void addPoints(List<myPoint> list) {
        for (myPoint d : list) {
            dots.get(0).add(d);
        }
    }

    /**
     * In the default mode a point beyond maxBX moves the window right. With auto-scaling on, both
     * ends shift by the overshoot: window 0..100 and x=130 give 30..130. With it off only maxBX
     * grows, giving 0..130, and y is clamped into minBY..maxBY.
     */
    public void addPoint(float x, float y, int group) {

        if (mode != 2) {

            myPoint temp = new myPoint();

            if (x > maxBX) {
                if (enableAutoScaling) minBX += (x - maxBX);
                maxBX = x;
            }
            temp.x = x;
            temp.y = y;
            if (!enableAutoScaling) {
                if (temp.y > maxBY) temp.y = maxBY;
                if (temp.y < minBY) temp.y = minBY;
            }
            dots.get(group).add(temp);
        } else {
            // Mode 2 stores the point as given, with no window shift or clamping.
            myPoint temp = new myPoint();
            temp.x = x;
            temp.y = y;
            dots.get(group).add(temp);
        }
    }

    /**
     * Same as the three-argument form but records colour c, which onDraw uses for the segment that
     * starts at this point; 0 means the group colour. The mode-2 branch stores no colour.
     */
    public void addPoint(float x, float y, int group, int c) {

        if (mode != 2) {

            myPoint temp = new myPoint();

            if (x > maxBX) {
                if (enableAutoScaling) minBX += (x - maxBX);
                maxBX = x;
            }
            temp.x = x;
            temp.y = y;
            temp.color = c;
            if (!enableAutoScaling) {
                if (temp.y > maxBY) temp.y = maxBY;
                if (temp.y < minBY) temp.y = minBY;
            }
            dots.get(group).add(temp);
        } else {
            myPoint temp = new myPoint();
            temp.x = x;
            temp.y = y;
            dots.get(group).add(temp);
        }
    }

    public void setGrid(int gx, int gy) {
        gX = gx;
        gY = gy;
    }

    /**
     * Clears only group 0; group 1 keeps its points.
     */
    public void removeDots() {
        dots.get(0).clear();
        thresholdCheck = false;
    }


    protected void onDraw(Canvas canvas) {
        if (mode != 2) {
            canvas.drawColor(backgroundColor);
            // Sentinels, so the first visible point sets both extremes.
            float miY = 99999;
            float maY = -99999;
            float calX = maxBX - minBX;
            // The extra 10 pads the y span, so the top of the range sits below the view's top
            // edge: with range 0..100, y=100 maps to height*(1-100/110).
            float calY = maxBY - minBY + 10;
            float height = getHeight() - boundary;
            float width = getWidth() - boundary;
            thresholdCheck = false;

            for (int l = 0; l < dots.size(); l++) {
                ArrayList<myPoint> dot = dots.get(l);
                int size = dots.get(l).size();


                linesPaint.setStrokeWidth(strokeWidth);

                linesPaint.setAntiAlias(true);
                dotsPaint.setColor(lineColors[l]);
                linesPaint.setColor(lineColors[l]);

                myPoint temp, temp2;
                for (int i = 0; i < size; i++) {
                    temp = dot.get(i);
                    // Points outside the x window are neither drawn nor counted toward the y
                    // extremes.
                    if (temp.x > maxBX || temp.x < minBX) {
                        continue;
                    }

                    if (temp.y > maY) maY = temp.y;
                    if (temp.y < miY) miY = temp.y;

                    if (i + 1 == size) continue;
                    temp2 = dot.get(i + 1);
                    // A segment is drawn only when x does not decrease to the next point, so a
                    // backward step leaves a gap. For example, with window 30..130 and a view 500
                    // wide (width 498), x=80 lands at 50/100*498+2 = 251.
                    if (!(temp.x > temp2.x)) {

                        linesPaint.setColor(temp.color != 0 ? temp.color : lineColors[l]);
                        canvas.drawLine((temp.x - minBX) / calX * width + boundary, height - (temp.y - minBY) / calY * height, (temp2.x - minBX) / calX * width + boundary, height - (temp2.y - minBY) / calY * height, linesPaint);
                    }


                }
            }

            myPoint temp;

            // Prunes group 0 only, after drawing; i-- re-checks the index that the following
            // element shifted into.
            for (int i = 0; i < dots.get(0).size(); i++) {
                temp = dots.get(0).get(i);
                if (temp.x > maxBX || temp.x < minBX) {
                    dots.get(0).remove(i);
                    i--;
                }
            }


            // Runs after drawing, so the new Y range shows on the next frame. Each bound widens by
            // 105% of its gap when the data passes it by more than 5% (measured from the
            // midpoint), and shrinks to the data when the data sits more than about 10% inside.
            // Range 0..100 with maY=120: 70 > 52.5, so maxBY = 100 + 1.05*20 = 121. Distances are
            // signed, so data past one bound moves only that bound. With no visible points,
            // miY/maY keep ±99999 and the bounds stay.
            if (enableAutoScaling && miY <= maY) {

                float mid = (maxBY + minBY) / 2;
                if (mid - miY > 1.05f * (mid - minBY))
                    minBY -= 1.05f * abs(minBY - miY);
                if ((1.1f) * (mid - miY) < mid - minBY)
                    minBY += abs(minBY - miY);
                if (maY - mid > (1.05f) * (maxBY - mid))
                    maxBY += (1.05f) * abs(maxBY - maY);
                if ((1.1f) * (maY - mid) < maxBY - mid)
                    maxBY -= abs(maxBY - maY);
            }

        } else {

            // Mode 2 maps x as a fraction of maxBX - minBX measured from zero, not from minBX, and
            // shifts y by a fixed 40 before scaling; this branch changes no bounds.
            canvas.drawColor(backgroundColor);
            float miY = 99999;
            float maY = -99999;
            float calX = maxBX - minBX;
            float calY = maxBY - minBY;
            float height = getHeight() - boundary;
            float width = getWidth() - boundary;
            thresholdCheck = false;

            for (int l = 0; l < dots.size(); l++) {
                ArrayList<myPoint> dot = dots.get(l);
                int size = dots.get(l).size();


                linesPaint.setStrokeWidth(strokeWidth);

                linesPaint.setAntiAlias(true);
                dotsPaint.setColor(lineColors[l]);
                linesPaint.setColor(lineColors[l]);

                myPoint temp, temp2;
                for (int i = 0; i < size; i++) {
                    temp = dot.get(i);
                    if (temp.x > maxBX || temp.x < minBX) {
                        if (temp.y > maY) maY = temp.y;
                    }
                    if (temp.y < miY) miY = temp.y;

                    if (i + 1 == size) continue;
                    temp2 = dot.get(i + 1);
                    if (!(temp.x > temp2.x)) {

                        canvas.drawLine((temp.x / calX) * width + boundary, height - ((temp.y - 40)) / calY * height, (temp2.x / calX) * width + boundary, height - (temp2.y - 40) / calY * height, linesPaint);
                    }


                }

            }


        }
    }

    /**
     * Float absolute value used by the y-range adjustment.
     */
    private float abs(float x) {
        if (x < 0) return -x;
        return x;
    }

    /**
     * A non-static inner class, so each instance is tied to a GraphViewHRV; color 0 makes the
     * segment use its group's line colour.
     */
    public class myPoint {
        public float x;
        public float y;
        int color = 0;

    }
}
