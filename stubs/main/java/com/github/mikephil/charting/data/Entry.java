// Stand-in for the chart library's com.github.mikephil.charting.data.Entry (its 2.x API):
// one slice value. The chart pairs values, x labels and colours by their order in the lists, so
// the x index is not kept.
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;

    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
