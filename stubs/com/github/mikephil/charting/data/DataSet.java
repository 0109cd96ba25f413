// Small working replacement for MPAndroidChart's common data-set settings (not served in the registries): entries, label,
// colour, value text and the y axis the set is drawn against. LineDataSet and BarDataSet draw themselves on top of this.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    final List<T> entries;
    private final String label;
    int color = Color.rgb(140, 234, 255);
    /**
     * MPAndroidChart's data sets default to 17 dp.
     */
    float valueTextSize = 9f;  // dp
    private int valueTextColor = Color.BLACK;
    private boolean drawValues = true;
    YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Up to two decimals. MPAndroidChart's default formatter picks its decimal count from the
     * data.
     */
    private final DecimalFormat valueFormat = new DecimalFormat("0.##");

    /** Keeps the caller's list (not a copy), so entries added to it later are drawn too. */
    DataSet(List<T> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<T>();
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    /** Shown in the legend. */
    public String getLabel() {
        return label;
    }

    /** Shown in the legend. */
    public int getColor() {
        return color;
    }

    /** {xMin, xMax, yMin, yMax} of the entries, or null when there are none. */
    float[] bounds() {
        float[] b = null;
        for (T e : entries) {
            if (b == null) {
                b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
            } else {
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b;
    }

    /** Draws value as text centred on x with its baseline at y, when values are switched on. */
    void drawValue(Canvas canvas, float value, float x, float y, float density) {
        if (!drawValues) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(valueTextColor);
        paint.setTextSize(valueTextSize * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(valueFormat.format(value), x, y, paint);
    }
}
