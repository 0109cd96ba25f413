// Small working replacement for MPAndroidChart's Legend (not served in the registries): a row of entries (colour square
// and data-set label) at the bottom, left-aligned or centred, wrapped onto more rows when word wrap is on; drawn below
// the content area, or over its bottom when drawn inside.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.DataSet;

import java.util.ArrayList;
import java.util.List;

public class Legend {

    /** The legend always sits at the bottom here, the only alignment the callers use. */
    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER }

    /** Entries always run side by side here, the only orientation the callers use. */
    public enum LegendOrientation { HORIZONTAL }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private boolean wordWrap;
    private boolean drawInside;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<List<DataSet<?>>> rows = new ArrayList<>();
    private float formSize;
    private float gap;
    private float spacing;
    private float lineHeight;
    private RectF box;  // where the rows go when outside the content area

    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        // BOTTOM is the only value.
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        // HORIZONTAL is the only value.
    }

    public void setDrawInside(boolean enabled) {
        drawInside = enabled;
    }

    /** Splits the sets into rows for area's width and, unless drawn inside, takes their height off area's bottom. */
    public void layout(List<? extends DataSet<?>> sets, RectF area, float density) {
        // Text 11 dp, form-to-text gap 4 dp and entry spacing 12 dp here; MPAndroidChart's Legend
        // defaults to 10, 5 and 6 dp.
        paint.setTextSize(11 * density);
        formSize = 8 * density;
        gap = 4 * density;
        spacing = 12 * density;
        lineHeight = Math.max(paint.getFontSpacing(), formSize);
        rows.clear();
        float width = 0;
        for (DataSet<?> s : sets) {
            float w = entryWidth(s);
            if (rows.isEmpty() || (wordWrap && width + spacing + w > area.width())) {
                rows.add(new ArrayList<DataSet<?>>());
                width = w;
            } else {
                width += spacing + w;
            }
            rows.get(rows.size() - 1).add(s);
        }
        float height = rows.size() * lineHeight;
        box = drawInside ? null : new RectF(area.left, area.bottom - height, area.right, area.bottom);
        if (!drawInside && height > 0) area.bottom -= height + gap;
    }

    /** Draws the rows laid out by layout(); content is the chart's content area, used when drawn inside. */
    public void draw(Canvas canvas, RectF content) {
        RectF b = box != null ? box
                : new RectF(content.left, content.bottom - rows.size() * lineHeight, content.right, content.bottom);
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setTextAlign(Paint.Align.LEFT);
        float top = b.top;
        for (List<DataSet<?>> row : rows) {
            float width = -spacing;
            for (DataSet<?> s : row) width += spacing + entryWidth(s);
            float x = horizontalAlignment == LegendHorizontalAlignment.CENTER ? b.centerX() - width / 2 : b.left;
            float middle = top + lineHeight / 2;
            for (DataSet<?> s : row) {
                paint.setColor(s.getColor());
                canvas.drawRect(x, middle - formSize / 2, x + formSize, middle + formSize / 2, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(label(s), x + formSize + gap, middle - (fm.ascent + fm.descent) / 2, paint);
                x += entryWidth(s) + spacing;
            }
            top += lineHeight;
        }
    }

    private float entryWidth(DataSet<?> s) {
        return formSize + gap + paint.measureText(label(s));
    }

    private static String label(DataSet<?> s) {
        return s.getLabel() != null ? s.getLabel() : "";
    }
}
