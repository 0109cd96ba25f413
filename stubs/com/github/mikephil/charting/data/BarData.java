// Small working replacement for MPAndroidChart's BarData (not served in the registries): the bar data sets of a chart
// and the width of their bars in x units.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.github.mikephil.charting.components.YAxis;

import java.util.Arrays;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(BarDataSet... sets) {
        this.sets.addAll(Arrays.asList(sets));
    }

    /** In x units: 0.4 leaves 0.6 of free space between bars one x apart. */
    public void setBarWidth(float width) {
        barWidth = width;
    }

    /** left / right map data to pixels for sets on the left / right y axis. */
    public void draw(Canvas canvas, Matrix left, Matrix right, float density) {
        for (BarDataSet s : sets) {
            s.draw(canvas, s.axisDependency == YAxis.AxisDependency.LEFT ? left : right, density, barWidth);
        }
    }
}
