// Stand-in for the chart library's com.github.mikephil.charting.charts.PieChart (its 2.x API): a
// View that draws a pie, or a donut with a hole, of the data's values in the data set's colours,
// each slice with its x label and its value (as a share of the total with setUsePercentValues),
// the centre text, the description and, while enabled, the legend. It draws from its own size
// only, so after layout() it also draws into a bitmap when it is not on screen. It offers no
// touch handling (no rotating by drag); the callers turn that off.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private String description = "";
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int transparentCircleColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private String centerText;
    private float centerTextSizePx;
    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextSizePx = 12f * density();
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDescription(String desc) {
        description = desc;
    }

    /** Only matters for rotating by drag, which the stand-in does not offer. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what is behind the chart; otherwise the hole is white. */
    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    /** The ring drawn half transparent just outside the hole. */
    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /** In percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /** Only matters for rotating by drag, which the stand-in does not offer. */
    public void setRotationEnabled(boolean enabled) {
    }

    /** Lines are split at '\n'. */
    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSizePx = sizeDp * density();
    }

    public void setCenterTextSizePixels(float sizePx) {
        centerTextSizePx = sizePx;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    /** The stand-in has no touch handling, so there is nothing to turn off. */
    public void setTouchEnabled(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        float d = density();
        float w = getWidth();
        float legendHeight = legend.isEnabled()
                ? (Math.max(legend.getFormSize(), legend.getTextSize()) + legend.getYOffset() + 8f) * d : 0f;
        float h = getHeight() - legendHeight;
        float radius = Math.max(0f, (Math.min(w, h) - 8f * d) / 2f);
        float cx = w / 2f;
        float cy = h / 2f;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;

        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        RectF outerBox = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF innerBox = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; total > 0f && i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            paint.setColor(set.getColor(i));
            Path slice = new Path();
            if (sweep >= 360f) {
                slice.addCircle(cx, cy, radius, Path.Direction.CW);
                if (inner > 0f) {
                    slice.addCircle(cx, cy, inner, Path.Direction.CCW);
                }
            } else if (inner > 0f) {
                slice.arcTo(outerBox, angle, sweep);
                slice.arcTo(innerBox, angle + sweep, -sweep);
                slice.close();
            } else {
                slice.moveTo(cx, cy);
                slice.arcTo(outerBox, angle, sweep);
                slice.close();
            }
            if (sweep > 0f) {
                canvas.drawPath(slice, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > inner) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(100);
                paint.setStrokeWidth(ring - inner);
                canvas.drawCircle(cx, cy, (ring + inner) / 2f, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            if (!holeTransparent) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }

        // Each slice's x label above its value, halfway across the ring (or the pie).
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(set.getValueTextSize() * d);
        float labelRadius = drawHole ? (radius + inner) / 2f : radius * 0.65f;
        angle = rotationAngle;
        for (int i = 0; total > 0f && i < entries.size(); i++) {
            float val = entries.get(i).getVal();
            float sweep = Math.abs(val) / total * 360f;
            if (sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = cx + (float) (labelRadius * Math.cos(mid));
                float y = cy + (float) (labelRadius * Math.sin(mid));
                String value = data.formatValue(usePercentValues ? val / total * 100f : val);
                String label = data.getXVal(i);
                if (label.length() > 0) {
                    drawLines(canvas, new String[]{label, value}, x, y, textPaint);
                } else {
                    drawLines(canvas, new String[]{value}, x, y, textPaint);
                }
            }
            angle += sweep;
        }

        if (drawCenterText && centerText != null) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(centerTextSizePx);
            drawLines(canvas, centerText.split("\n"), cx, cy, textPaint);
        }

        if (description != null && description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(9f * d);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, w - 4f * d, h - 4f * d, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        if (legend.isEnabled()) {
            drawLegend(canvas, w, getHeight() - legend.getYOffset() * d - 4f * d, d);
        }
    }

    /** Draws the lines centred on (x, y) as a block. */
    private static void drawLines(Canvas canvas, String[] lines, float x, float y, Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        float lineHeight = p.getFontSpacing();
        float top = y - lineHeight * lines.length / 2f;
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, top + lineHeight * i - fm.ascent, p);
        }
    }

    /** One row of colour boxes with their labels, centred, bottom at {@code bottom}. */
    private void drawLegend(Canvas canvas, float w, float bottom, float d) {
        int[] colors = legend.getColors();
        String[] labels = legend.getLabels();
        float box = legend.getFormSize() * d;
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(legend.getTextSize() * d);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float rowWidth = 0f;
        for (int i = 0; i < colors.length; i++) {
            rowWidth += box + 3f * d + textPaint.measureText(i < labels.length ? labels[i] : "") + 8f * d;
        }
        float x = (w - rowWidth) / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            String label = i < labels.length ? labels[i] : "";
            paint.setColor(colors[i]);
            canvas.drawRect(x, bottom - box, x + box, bottom, paint);
            x += box + 3f * d;
            canvas.drawText(label, x, bottom, textPaint);
            x += textPaint.measureText(label) + 8f * d;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }
}
