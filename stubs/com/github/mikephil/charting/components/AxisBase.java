// Small working replacement for MPAndroidChart's axis base (not served in the registries): an axis's range (from the
// data unless a minimum/maximum is set), its label step (at least the granularity) and whether grid lines are drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.text.DecimalFormat;

public abstract class AxisBase {

    static final int TEXT_COLOR = Color.DKGRAY;
    static final int LINE_COLOR = Color.GRAY;
    static final int GRID_COLOR = Color.LTGRAY;

    private float customMin = Float.NaN;
    private float customMax = Float.NaN;
    private float granularity;
    boolean drawGridLines = true;
    private float min;
    private float max = 1f;
    private final DecimalFormat labelFormat = new DecimalFormat("0.##");

    public void setAxisMinimum(float min) {
        customMin = min;
    }

    public void setAxisMaximum(float max) {
        customMax = max;
    }

    /** Smallest step between two labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    /** Sets the range to [dataMin, dataMax], with a set minimum or maximum taking the place of the data's. */
    public void calculate(float dataMin, float dataMax) {
        min = Float.isNaN(customMin) ? dataMin : customMin;
        max = Float.isNaN(customMax) ? dataMax : customMax;
        // An empty range becomes [min, min + 1] here; MPAndroidChart widens it to [min - 1, max +
        // 1].
        if (!(max > min)) max = min + 1f;
    }

    public float getAxisMinimum() {
        return min;
    }

    public float getAxisMaximum() {
        return max;
    }

    /** Label positions: multiples of a round step (1, 2 or 5 times a power of ten, at least the granularity) in range. */
    float[] labelValues() {
        double raw = (max - min) / 5.0;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / magnitude;
        double step = Math.max((n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude, granularity);
        long first = (long) Math.ceil(min / step - 1e-6);
        long last = (long) Math.floor(max / step + 1e-6);
        float[] values = new float[(int) Math.max(0, last - first + 1)];
        for (int i = 0; i < values.length; i++) values[i] = (float) ((first + i) * step);
        return values;
    }

    String format(float value) {
        return labelFormat.format(value);
    }
}
