// Small working replacement for MPAndroidChart's BarDataSet (not served in the registries): draws each entry as a bar
// from y = 0 to its y value, in the set's colour, with the value as text above (or below) the bar when values are on.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Bars stand on y = 0, so the y range always takes in 0. */
    @Override
    float[] bounds() {
        float[] b = super.bounds();
        if (b != null) {
            b[2] = Math.min(b[2], 0f);
            b[3] = Math.max(b[3], 0f);
        }
        return b;
    }

    /** toPixels maps data (x, y) to view pixels; barWidth is in x units. */
    void draw(Canvas canvas, Matrix toPixels, float density, float barWidth) {
        float[] p = new float[4];
        for (BarEntry e : entries) {
            p[0] = e.getX() - barWidth / 2;
            p[1] = e.getY();
            p[2] = e.getX() + barWidth / 2;
            p[3] = 0f;
            toPixels.mapPoints(p);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawRect(p[0], Math.min(p[1], p[3]), p[2], Math.max(p[1], p[3]), paint);
            float textY = e.getY() >= 0 ? p[1] - 3 * density : p[1] + (valueTextSize + 3) * density;
            drawValue(canvas, e.getY(), (p[0] + p[2]) / 2, textY, density);
        }
    }
}
