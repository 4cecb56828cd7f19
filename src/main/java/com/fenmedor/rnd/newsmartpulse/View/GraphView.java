/*
 * Plots one or more series of points as dots joined by lines, each dot labelled with its y value
 * truncated to an integer. Points go into per-group lists through addPoint; onDraw maps each
 * in-range point into the view minus a margin and, when autoscaling is on, recomputes the y range
 * from each group's own minimum and maximum before drawing that group. Text size and dot radius
 * come from the static display metrics and screen size held by MainActivity, which therefore must
 * be set before the first draw.
 */
package com.fenmedor.rnd.newsmartpulse.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.fenmedor.rnd.newsmartpulse.MainActivity;

import java.util.ArrayList;

public class GraphView extends View {
    /**
     * When true, onDraw overwrites minBY and maxBY from the data of each group in turn.
     */
    public boolean useAutoScaling = true;
    private ArrayList<ArrayList<myPoint>> dots = new ArrayList<ArrayList<myPoint>>();
    private int gX, gY;
    float dotRadius;
    private float minBX, maxBX, minBY, maxBY;
    /**
     * Pixel margin taken off both dimensions and added back as an offset when mapping.
     */
    private float boundary = 13;
    private int[] dotColors = new int[20];
    private int[] lineColors = new int[20];
    /**
     * Set in initialize, while onDraw sets the text size directly from the density bucket.
     */
    private float fontsize = 25;
    
    private int backgroundColor;
    private int guideColor;
    private int textColor;
    
    Paint dotsPaint;
    Paint linesPaint;
    Paint gtext;
    
    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }
    
    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        // Inflated views get a fixed 0 to 100 y range; with autoscaling off, bounds given to
        // setBound also stay as set.
        minBY = 0;
        maxBY = 100;
        useAutoScaling = false;
    }
    
    public GraphView(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
        fontsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9, getResources().getDisplayMetrics());
        
        for (int i = 0; i < 2; i++)
            dots.add(new ArrayList<myPoint>());
        gX = 2;
        gY = 5;
        // The negative x minimum places a point at x = 0 a little right of the left margin.
        minBX = -0.5f;
        minBY = -2;
        maxBX = 5;
        maxBY = 10;
        
        dotColors[0] = Color.rgb(83, 109, 121);
        lineColors[0] = Color.LTGRAY;
        dotColors[1] = Color.BLUE;
        lineColors[1] = Color.BLUE;
        dotColors[2] = Color.WHITE;
        lineColors[2] = Color.WHITE;
        dotColors[3] = Color.RED;
        lineColors[3] = Color.RED;
        
        guideColor = Color.WHITE;
        textColor = Color.WHITE;
        backgroundColor = Color.TRANSPARENT;
        dotsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gtext = new Paint(Paint.ANTI_ALIAS_FLAG);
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
    
    public void addPoint(float x, float y, int group) {
        myPoint temp = new myPoint();
        temp.x = x;
        temp.y = y;
        // Only two group lists exist, so a group of 2 or more throws IndexOutOfBoundsException.
        dots.get(group).add(temp);
    }
    
    public void setGrid(int gx, int gy) {
        gX = gx;
        gY = gy;
    }
    
    public void removeDots() {
        // Clears group 0 only; points in group 1 stay.
        dots.get(0).clear();
    }
    
    public void setColor(int c1, int c2) {
        // Changes the dot and line colors of group 0 only.
        dotColors[0] = c1;
        lineColors[0] = c2;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        
        float height = getHeight() - boundary;
        float width = getWidth() - boundary;
        
        gtext.setColor(textColor);
        float density = this.getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = MainActivity.metrics;
        
        Log.i("density = ", "density = " + density);
        Log.i("density = ", "density level = " + metrics.densityDpi + ", screenInches : " + MainActivity.displayInches);
        
        // Text size and dot radius depend on the density bucket and, from 160 to 479 dpi, on
        // whether the screen is larger than 8.5 inches.
        if (metrics.densityDpi < 120) {
            gtext.setTextSize(20);
            dotRadius = 4;
            
        } else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
            gtext.setTextSize(20);
            dotRadius = 4;
            
        } else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
            if (MainActivity.displayInches > 8.5) {
                gtext.setTextSize(20);
                dotRadius = 4;
            } else {
                gtext.setTextSize(30);
                dotRadius = 4;
            }
            
        } else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
            if (MainActivity.displayInches > 8.5) {
                gtext.setTextSize(30);
                dotRadius = 4;
            } else {
                gtext.setTextSize(20);
                dotRadius = 4;
            }
        } else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
            if (MainActivity.displayInches > 8.5) {
                gtext.setTextSize(30);
                dotRadius = 6;
            } else {
                gtext.setTextSize(30);
                dotRadius = 6;
            }
            
        } else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
            gtext.setTextSize(50);
            dotRadius = 8;
            
        } else if (metrics.densityDpi >= 640) {
            
            gtext.setTextSize(50);
            dotRadius = 8;
        }
        
        gtext.setTextAlign(Paint.Align.CENTER);
        
        
        for (int l = 0; l < dots.size(); l++) {
            ArrayList<myPoint> dot = dots.get(l);
            int size = dots.get(l).size();
            
            Log.i("graphview", "len : " + l + ", dot.size : " + dots.size() + ", size : " + size);
            linesPaint.setStrokeWidth(5);
            dotsPaint.setColor(dotColors[l]);
            linesPaint.setColor(lineColors[l]);
            // Sentinels, so the first point sets both extremes.
            float min = 999999, max = -999999;
            for (int i = 0; i < size; i++) {
                myPoint temp = dot.get(i);
                if (temp.y > max)
                    max = temp.y;
                if (temp.y < min)
                    min = temp.y;
            }
            
            float dx = max - min;
            
            if (useAutoScaling) {
                // Pads the range by 7% of the data span on each side. Example: data from 60 to 80
                // gives dx 20 and a range of 58.6 to 81.4.
                minBY = min - dx * .07f;
                maxBY = max + dx * .07f;
                // A flat series, such as all values at 70, gives a zero span; widening by 2 on
                // each side turns 70..70 into 68..72, so calY below is not zero.
                if (maxBY - minBY < 5) {
                    maxBY = maxBY + 2;
                    minBY = minBY - 2;
                }
            }
            
            
            float calX = maxBX - minBX;
            float calY = maxBY - minBY;
            
            
            for (int i = 0; i < size; i++) {
                myPoint temp = dot.get(i);
                
                // Points outside the x bounds get no dot, outgoing line or label.
                if (temp.x > maxBX || temp.x < minBX)
                    continue;
                
                // Example: with x bounds -0.5 to 5 and a 563 px wide view, width is 550 and x = 2
                // lands at 13 + 5 + 2.5 / 5.5 * 550 = 268 px. The y axis is flipped so larger
                // values sit higher.
                canvas.drawCircle(boundary + 5 + (temp.x - minBX) / calX * width, height - (temp.y - minBY) / calY * height + boundary, dotRadius, dotsPaint);
                
                if (i + 1 != size) {
                    myPoint sp = dot.get(i + 1);
                    canvas.drawLine(boundary + 5 + (temp.x - minBX) / calX * width, height - (temp.y - minBY) / calY * height + boundary, boundary + 5 + (sp.x - minBX) / calX * width, height - (sp.y - minBY) / calY * height + boundary, linesPaint);
                }
                
                // When the dot lies within 50 px of the top, its label goes 55 px below it instead
                // of 20 px above, so the text stays inside the view.
                if ((height - (temp.y - minBY) / calY * height + boundary) < 50) {
                    canvas.drawText(String.valueOf((int) temp.y), boundary + 3 + (temp.x - minBX) / calX * width + 10, height - (temp.y - minBY) / calY * height + boundary + 55, gtext);
                } else {
                    canvas.drawText(String.valueOf((int) temp.y), boundary + 3 + (temp.x - minBX) / calX * width + 10, height - (temp.y - minBY) / calY * height + boundary - 20, gtext);
                }
                
                if (i == 0) {
                    dotsPaint.setColor(dotColors[l]);
                }
            }
        }
        
    }
    
    private class myPoint {
        public float x;
        public float y;
    }
}
