// Small working replacement for MPAndroidChart's LineChart (not served in the registries): a view that draws its
// LineData's sets over the axes (see BaseChart for the scaling).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends BaseChart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, Matrix left, Matrix right, float density) {
        data.draw(canvas, left, right, density);
    }
}
