/*
 * Shows a row of text labels, one per added point, placed along the x axis by each point's x value
 * within the bounds and centred vertically. Points and their labels are added in pairs through
 * addPoint, kept in parallel lists and cleared together by removeDots. setBound fixes the x range
 * that onDraw maps onto the view's width.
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

public class DateView extends View {
    /**
     * Two point groups are created in initialize; only group 0 is filled through the public
     * methods.
     */
    private ArrayList<ArrayList<myPoint>> dots = new ArrayList<ArrayList<myPoint>>();
    /**
     * Index i of this list is the label of the i-th point, so it must keep the same length and
     * order as group 0.
     */
    private ArrayList<String> labels = new ArrayList<String>();
    
    
    /**
     * Pixel margin taken off the width and height before mapping.
     */
    private float boundary = 5;
    private int gX, gY;
    private float minBX, maxBX, minBY, maxBY;
    /**
     * Indexed by group number; only the first four entries get colors.
     */
    private int[] dotColors = new int[20];
    private int[] lineColors = new int[20];
    private float fontsize = 15;
    
    private int backgroundColor;
    private int guideColor;
    private int textColor;
    
    Paint dotsPaint;
    Paint linesPaint;
    Paint paint;
    Paint gtext;
    
    public DateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        
    }
    
    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public DateView(Context context) {
        super(context);
        initialize();
    }
    
    private void initialize() {
        // Converts 10 dp to pixels for the current screen density.
        fontsize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        
        for (int i = 0; i < 2; i++)
            dots.add(new ArrayList<myPoint>());
        gX = 2;
        gY = 5;
        minBX = 0;
        minBY = 0;
        maxBX = 5;
        maxBY = 10;
        dotColors[0] = Color.BLACK;
        lineColors[0] = Color.LTGRAY;
        dotColors[1] = Color.BLUE;
        lineColors[1] = Color.BLUE;
        dotColors[2] = Color.BLACK;
        lineColors[2] = Color.BLACK;
        dotColors[3] = Color.RED;
        lineColors[3] = Color.RED;
        
        guideColor = Color.BLACK;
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
    
    public void addPoint(float x, float y, String s) {
        addPoint(x, y, 0, s);
    }
    
    /**
     * The label is appended whatever the group, so labels line up with a group only while a single
     * group receives points.
     */
    private void addPoint(float x, float y, int group, String s) {
        myPoint temp = new myPoint();
        
        temp.x = x;
        temp.y = y;
        
        dots.get(group).add(temp);
        labels.add(s);
        
    }
    
    public void setGrid(int gx, int gy) {
        gX = gx;
        gY = gy;
    }
    
    public void removeDots() {
        dots.get(0).clear();
        // Clearing both lists together keeps point i paired with label i.
        labels.clear();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        
        float calX = maxBX - minBX;
        float calY = maxBY - minBY;
        
        float height = getHeight() - boundary;
        float width = getWidth() - boundary;
        
        gtext.setColor(textColor);
        gtext.setTextSize(fontsize);
        
        for (int l = 0; l < dots.size(); l++) {
            ArrayList<myPoint> dot = dots.get(l);
            int size = dots.get(l).size();
            
            linesPaint.setStrokeWidth(1.2f);
            dotsPaint.setColor(dotColors[l]);
            linesPaint.setColor(lineColors[l]);
            
            for (int i = 0; i < size; i++) {
                myPoint temp = dot.get(i);
                
                // Example: bounds 0 to 5 on a 205 px wide view give width 200, and x = 2 maps to 5
                // + 3 + 80 - 5 = 83 px. Each group's loop reads labels by the same index i.
                canvas.drawText(labels.get(i), boundary + 3 + (temp.x - minBX) / calX * width - 5, (height / 2) + 5, gtext);
            }
        }
        
    }
    
    private class myPoint {
        public float x;
        public float y;
    }
}
