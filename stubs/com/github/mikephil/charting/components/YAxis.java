// Small working replacement for MPAndroidChart's YAxis (not served in the registries): a left or right y axis with its
// line, horizontal grid lines and number labels beside the content area; data sets are drawn against one of the two.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency side;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    /** Takes the width of the widest label (plus a gap) off area's side. Call after calculate(). */
    public void reserveSpace(RectF area, Paint text) {
        float width = 0;
        for (float v : labelValues()) width = Math.max(width, text.measureText(format(v)));
        width += text.getTextSize() / 3;
        if (side == AxisDependency.LEFT) area.left += width;
        else area.right -= width;
    }

    /** toPixels maps data (x, y) to view pixels for this axis; text has the label size set. */
    public void draw(Canvas canvas, Matrix toPixels, RectF content, Paint text) {
        boolean left = side == AxisDependency.LEFT;
        float edge = left ? content.left : content.right;
        float gap = text.getTextSize() / 3;
        text.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float[] p = new float[2];
        for (float v : labelValues()) {
            p[0] = 0f;
            p[1] = v;
            toPixels.mapPoints(p);
            if (drawGridLines) {
                text.setColor(GRID_COLOR);
                canvas.drawLine(content.left, p[1], content.right, p[1], text);
            }
            text.setColor(TEXT_COLOR);
            canvas.drawText(format(v), left ? edge - gap : edge + gap, p[1] + text.getTextSize() / 3, text);
        }
        text.setColor(LINE_COLOR);
        canvas.drawLine(edge, content.top, edge, content.bottom, text);
    }
}
