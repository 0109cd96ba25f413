// Small working replacement for MPAndroidChart's LineDataSet (not served in the registries): draws its entries as a
// line (straight or smoothed), a filled circle on each entry and, when values are on, each y value above its circle.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public enum Mode { LINEAR, CUBIC_BEZIER }

    /**
     * Defaults here are a 1 dp line and 4 dp circles without a hole. MPAndroidChart defaults to
     * 2.5 dp, 8 dp and a circle hole.
     */
    private float lineWidth = 1f;     // dp
    private int circleColor = color;
    private float circleRadius = 4f;  // dp
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    /**
     * Accepted and not drawn: the area under a line is only filled when filling is switched on, and the callers never
     * switch it on, so this replacement has no filled area.
     */
    public void setFillColor(int color) {
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /** toPixels maps data (x, y) to view pixels. */
    void draw(Canvas canvas, Matrix toPixels, float density) {
        int n = entries.size();
        if (n == 0) return;
        float[] p = new float[n * 2];
        for (int i = 0; i < n; i++) {
            p[2 * i] = entries.get(i).getX();
            p[2 * i + 1] = entries.get(i).getY();
        }
        toPixels.mapPoints(p);

        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 1; i < n; i++) {
            float x0 = p[2 * i - 2], y0 = p[2 * i - 1], x1 = p[2 * i], y1 = p[2 * i + 1];
            if (mode == Mode.CUBIC_BEZIER) {
                // Control points half way across, at each end's height: a smooth curve through every entry.
                float mid = (x0 + x1) / 2;
                path.cubicTo(mid, y0, mid, y1, x1, y1);
            } else {
                path.lineTo(x1, y1);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth * density);
        paint.setColor(color);
        canvas.drawPath(path, paint);

        float radius = circleRadius * density;
        for (int i = 0; i < n; i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circleColor);
            canvas.drawCircle(p[2 * i], p[2 * i + 1], radius, paint);
            drawValue(canvas, entries.get(i).getY(), p[2 * i], p[2 * i + 1] - radius - 3 * density, density);
        }
    }
}
