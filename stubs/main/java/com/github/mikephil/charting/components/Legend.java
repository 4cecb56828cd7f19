// Stand-in for the chart library's com.github.mikephil.charting.components.Legend (its 2.x API):
// a row of colour boxes with their labels, drawn by PieChart under the pie while enabled.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendPosition { BELOW_CHART_CENTER }

    private int[] colors = new int[0];
    private String[] labels = new String[0];
    private float formSize = 8f;
    private float textSize = 10f;
    private float yOffset = 0f;
    private boolean enabled = true;

    public void setCustom(int[] colors, String[] labels) {
        this.colors = colors;
        this.labels = labels;
    }

    /** Below the chart, centred, is the one position there is. */
    public void setPosition(LegendPosition position) {
    }

    /** Sizes and offset in dp. */
    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setYOffset(float offset) {
        yOffset = offset;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled && colors.length > 0;
    }

    public int[] getColors() {
        return colors;
    }

    public String[] getLabels() {
        return labels;
    }

    public float getFormSize() {
        return formSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getYOffset() {
        return yOffset;
    }
}
