// Small working replacement for MPAndroidChart's LineData (not served in the registries): the line data sets of a
// chart, each drawn against its own y axis.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.github.mikephil.charting.components.YAxis;

public class LineData extends ChartData<LineDataSet> {

    public void addDataSet(LineDataSet set) {
        sets.add(set);
    }

    /** left / right map data to pixels for sets on the left / right y axis. */
    public void draw(Canvas canvas, Matrix left, Matrix right, float density) {
        for (LineDataSet s : sets) {
            s.draw(canvas, s.axisDependency == YAxis.AxisDependency.LEFT ? left : right, density);
        }
    }
}
