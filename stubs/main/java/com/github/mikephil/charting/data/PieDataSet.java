// Stand-in for the chart library's com.github.mikephil.charting.data.PieDataSet (its 2.x API):
// the slice values of a pie, their colours and the size of the value text (the label is not drawn).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<Integer>();
    private float valueTextSize = 13f;

    public PieDataSet(List<Entry> yVals, String label) {
        this.entries = yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** In dp, as the chart draws it. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Colours repeat when there are fewer colours than slices. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
