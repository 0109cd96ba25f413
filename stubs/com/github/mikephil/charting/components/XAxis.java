// Small working replacement for MPAndroidChart's XAxis (not served in the registries): the x axis line, its vertical
// grid lines and its number labels above the content area, and below it too when BOTH_SIDED.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class XAxis extends AxisBase {

    /**
     * Only BOTH_SIDED exists here. MPAndroidChart also has TOP, BOTTOM and inside positions, with
     * TOP as the default. An unset position here draws top labels only, as TOP does.
     */
    public enum XAxisPosition { BOTH_SIDED }

    private XAxisPosition position;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Takes a row of labels off the top of area, and off its bottom when BOTH_SIDED. */
    public void reserveSpace(RectF area, Paint text) {
        area.top += text.getFontSpacing();
        if (position == XAxisPosition.BOTH_SIDED) area.bottom -= text.getFontSpacing();
    }

    /** toPixels maps data (x, y) to view pixels; text has the label size set. */
    public void draw(Canvas canvas, Matrix toPixels, RectF content, Paint text) {
        boolean bottom = position == XAxisPosition.BOTH_SIDED;
        Paint.FontMetrics fm = text.getFontMetrics();
        text.setTextAlign(Paint.Align.CENTER);
        float[] p = new float[2];
        for (float v : labelValues()) {
            p[0] = v;
            p[1] = 0f;
            toPixels.mapPoints(p);
            if (drawGridLines) {
                text.setColor(GRID_COLOR);
                canvas.drawLine(p[0], content.top, p[0], content.bottom, text);
            }
            text.setColor(TEXT_COLOR);
            canvas.drawText(format(v), p[0], content.top - fm.descent, text);
            if (bottom) canvas.drawText(format(v), p[0], content.bottom - fm.ascent, text);
        }
        text.setColor(LINE_COLOR);
        canvas.drawLine(content.left, content.top, content.right, content.top, text);
        if (bottom) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, text);
    }
}
