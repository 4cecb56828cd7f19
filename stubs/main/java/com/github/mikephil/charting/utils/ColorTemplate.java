// Stand-in for the chart library's com.github.mikephil.charting.utils.ColorTemplate (its 2.x API).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    /** The light blue of the platform's holo theme (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
