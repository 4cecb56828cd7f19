/*
 * Draws a scrolling line chart of one series, where each segment can carry its own color and the y
 * range adapts to the data between redraws. Points enter through the addPoint variants; when an x
 * passes the right bound the window slides right if autoscaling is on or widens if it is off, and
 * with autoscaling off y values are clamped into the bounds. onDraw draws segments between
 * consecutive points, then drops points that fell outside the x window and adjusts the y bounds
 * for the next draw.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GraphView2 extends View {
    /**
     * Also decides whether addPoint clamps y and whether the x window slides or widens.
     */
    public boolean enableAutoScaling = true;
    public boolean colorMode = false;
    public int[] dotColors = new int[20];
    public int[] lineColors = new int[20];
    public float strokeWidth = 10;
    public int colorChangeThreshold = 1000;
    public int colorAfterThreshold = Color.GREEN;
    
    
    private ArrayList<ArrayList<myPoint>> dots = new ArrayList<ArrayList<myPoint>>();
    private int gX, gY;
    private float minBX, maxBX, minBY, maxBY;
    private float boundary = 3;
    
    public int backgroundColor;
    public int guideColor;
    public int textColor;
    
    Paint dotsPaint;
    Paint linesPaint;
    Paint gtext;
    
    private boolean thresholdCheck = false;
    
    public GraphView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    public GraphView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public GraphView2(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
        for (int i = 0; i < 2; i++)
            dots.add(new ArrayList<myPoint>());
        gX = 2;
        gY = 5;
        minBX = 0;
        minBY = 0;
        maxBX = 100;
        maxBY = 100;
        
        dotColors[0] = Color.BLACK;
        lineColors[0] = Color.BLACK;
        dotColors[1] = Color.BLUE;
        lineColors[1] = Color.BLUE;
        dotColors[2] = Color.WHITE;
        lineColors[2] = Color.WHITE;
        dotColors[3] = Color.RED;
        lineColors[3] = Color.RED;
        
        guideColor = Color.WHITE;
        textColor = Color.BLACK;
        backgroundColor = Color.WHITE;
        
        dotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gtext = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Replaces the default of 10 with 1 dp in pixels, so lines are one density-independent
        // pixel wide.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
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
    
    public void addPointQ(float x, float y) {
        // Keeps the count constant by dropping the oldest point after appending; on an empty list
        // the new point is the one removed.
        addPoint(x, y, 0);
        dots.get(0).remove(0);
    }
    
    public void addPointC(float x, float y, int c) {
        addPoint(x, y, 0, c);
    }
    
    public void addPointQC(float x, float y, int c) {
        // Removes before adding, so the list must hold at least one point or ArrayList.remove
        // throws.
        dots.get(0).remove(0);
        addPoint(x, y, 0, c);
    }
    
    public void removePoints(int amount) {
        // Throws once amount exceeds the number of points held.
        for (int i = 0; i < amount; i++)
            dots.get(0).remove(0);
    }
    
    public List<GraphView2.myPoint> getPoints() {
        // Returns the live list, not a copy, so changes through it alter what is drawn.
        return dots.get(0);
    }
    
    public void addPoints(List<GraphView2.myPoint> points) {
        for (GraphView2.myPoint p : points)
            dots.get(0).add(p);
    }
    
    public void addPoint(float x, float y, int group) {
        myPoint temp = new myPoint();
        // Example: bounds 0 to 100 and x = 105 give 5 to 105 with autoscaling, keeping the window
        // 100 wide, or 0 to 105 without it.
        if (x > maxBX) {
            if (enableAutoScaling)
                minBX += (x - maxBX);
            maxBX = x;
        }
        
        temp.x = x;
        temp.y = y;
        
        if (!enableAutoScaling) {
            // Clamping changes the stored value, so the point keeps the clamped y even if the
            // bounds later widen.
            if (temp.y > maxBY)
                temp.y = maxBY;
            if (temp.y < minBY)
                temp.y = minBY;
        }
        
        dots.get(group).add(temp);
    }
    
    public void addPoint(float x, float y, int group, int c) {
        myPoint temp = new myPoint();
        if (x > maxBX) {
            if (enableAutoScaling)
                minBX += (x - maxBX);
            maxBX = x;
        }
        temp.x = x;
        temp.y = y;
        // 0 means no color of its own; onDraw then uses the group's line color.
        temp.color = c;
        
        if (!enableAutoScaling) {
            if (temp.y > maxBY)
                temp.y = maxBY;
            if (temp.y < minBY)
                temp.y = minBY;
        }
        
        dots.get(group).add(temp);
    }
    
    public void setGrid(int gx, int gy) {
        gX = gx;
        gY = gy;
    }
    
    public void removeDots() {
        dots.get(0).clear();
        thresholdCheck = false;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        
        float miY = 99999, maY = -99999;
        
        float calX = maxBX - minBX;
        float calY = maxBY - minBY;
        float height = getHeight() - boundary;
        float width = getWidth() - boundary;
        
        myPoint temp;
        thresholdCheck = false;
        
        for (int l = 0; l < dots.size(); l++) {
            ArrayList<myPoint> dot = dots.get(l);
            int size = dots.get(l).size();
            
            linesPaint.setStrokeWidth(strokeWidth);
            linesPaint.setAntiAlias(true);
            dotsPaint.setColor(dotColors[l]);
            linesPaint.setColor(lineColors[l]);
            
            for (int i = 0; i < size; i++) {
                temp = dot.get(i);
                
                // Points outside the x window are left out of the y extremes and get no outgoing
                // segment.
                if (temp.x > maxBX || temp.x < minBX)
                    continue;
                
                if (temp.y > maY)
                    maY = temp.y;
                if (temp.y < miY)
                    miY = temp.y;
                
                if (i + 1 != size) {
                    myPoint sp = dot.get(i + 1);
                    
                    if (temp.x > sp.x) // graph resets
                        continue;
                    
                    // A segment takes the color of its start point.
                    linesPaint.setColor(temp.color != 0 ? temp.color : lineColors[l]);
                    // Example: x bounds 0 to 100 on a 103 px wide view give width 100, so x = 40
                    // lands at 3 + 40 = 43 px; y is flipped so larger values sit higher.
                    canvas.drawLine(boundary + (temp.x - minBX) / calX * width, height - (temp.y - minBY) / calY * height, boundary + (sp.x - minBX) / calX * width, height - (sp.y - minBY) / calY * height, linesPaint);
                }
            }
        }
        
        // Only group 0 is pruned; stepping i back after a removal keeps the point that shifts into
        // slot i from being skipped.
        for (int i = 0; i < dots.get(0).size(); i++) {
            temp = dots.get(0).get(i);
            if (temp.x > maxBX || temp.x < minBX) {
                dots.get(0).remove(i);
                i--;
            }
        }
        
        // The y bounds change after drawing, so the effect shows on the next redraw. A bound grows
        // when data passes it by more than 5% of its distance from the midpoint. Example: 0..100
        // with a minimum of -10 gives 60 > 52.5, so minBY becomes -10.5. A bound shrinks to the
        // data when 10% slack remains: a minimum of 30 gives 22 < 50, so minBY becomes 30.
        // Distances are signed, so data past one bound moves only that bound; with no point in
        // the x window the bounds stay.
        if (enableAutoScaling && miY <= maY) {
            float mid = (maxBY + minBY) / 2;
            
            if (mid - miY > (mid - minBY) * 1.05f)
                minBY -= (abs(minBY - miY) * 1.05f);
            if ((mid - miY) * 1.1f < mid - minBY)
                minBY += (abs(minBY - miY));
            if (maY - mid > (maxBY - mid) * 1.05f)
                maxBY += (abs(maxBY - maY) * 1.05f);
            if ((maY - mid) * 1.1f < maxBY - mid)
                maxBY -= (abs(maxBY - maY));
        }
    }
    
    
    private float abs(float x) {
        // Absolute value used to size the bound adjustments below.
        return x < 0 ? -x : x;
    }
    
    public class myPoint {
        int color = 0;
        
        public float x;
        public float y;
    }
}
