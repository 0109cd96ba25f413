// Small working replacement for MPAndroidChart's chart-data base (not served in the registries): the data sets of a
// chart and the x and y ranges they span, which the chart scales to its content area.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<?>> {

    final List<T> sets = new ArrayList<>();

    /** The sets in drawing order; the legend lists them. */
    public List<T> getDataSets() {
        return sets;
    }

    public float getXMin() {
        return bounds(null)[0];
    }

    /** Largest x of all entries, 0 without entries. */
    public float getXMax() {
        return bounds(null)[1];
    }

    /** Smallest y of the sets drawn against that axis (of all sets when none is), 0 without entries. */
    public float getYMin(YAxis.AxisDependency axis) {
        return bounds(axis)[2];
    }

    public float getYMax(YAxis.AxisDependency axis) {
        return bounds(axis)[3];
    }

    /** {xMin, xMax, yMin, yMax} over the sets on axis (all sets if axis is null or no set uses it). */
    private float[] bounds(YAxis.AxisDependency axis) {
        // Recomputed on every call, so changed entries show at once. MPAndroidChart caches these
        // ranges until notifyDataChanged.
        List<? extends DataSet<?>> all = getDataSets();
        boolean axisUsed = false;
        for (DataSet<?> s : all) axisUsed |= s.axisDependency == axis;
        float[] r = null;
        for (DataSet<?> s : all) {
            float[] b = s.bounds();
            if (b == null || (axisUsed && s.axisDependency != axis)) continue;
            if (r == null) {
                r = b;
            } else {
                r[0] = Math.min(r[0], b[0]);
                r[1] = Math.max(r[1], b[1]);
                r[2] = Math.min(r[2], b[2]);
                r[3] = Math.max(r[3], b[3]);
            }
        }
        return r != null ? r : new float[4];
    }
}
