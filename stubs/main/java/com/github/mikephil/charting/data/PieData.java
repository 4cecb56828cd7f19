// Stand-in for the chart library's com.github.mikephil.charting.data.PieData (its 2.x API):
// the x labels of the slices, their data set, and how the values are written on the slices.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.PercentFormatter;

import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter formatter;
    private int valueTextColor = Color.BLACK;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /** The x label written on slice {@code index}, or "" when there is none. */
    public String getXVal(int index) {
        return xVals != null && index < xVals.size() && xVals.get(index) != null ? xVals.get(index) : "";
    }

    /** Without a formatter a value is written with one decimal. */
    public String formatValue(float value) {
        return formatter != null ? formatter.getFormattedValue(value) : String.format("%.1f", value);
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
