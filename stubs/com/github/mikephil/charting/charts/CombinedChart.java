// Small working replacement for MPAndroidChart's CombinedChart (not served in the registries): a view that draws its
// CombinedData's bar data and line data over the axes, in the draw order (bars, then lines, unless set otherwise).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BaseChart<CombinedData> {

    /** BUBBLE, CANDLE and SCATTER name kinds of data this replacement does not have; they draw nothing. */
    public enum DrawOrder { BAR, BUBBLE, CANDLE, LINE, SCATTER }

    /**
     * CANDLE precedes LINE here, unlike the library's enum; only BAR and LINE ever draw.
     */
    private DrawOrder[] drawOrder = DrawOrder.values();

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    /** Accepted; this replacement never draws a grid background, which is what false asks for. */
    public void setDrawGridBackground(boolean enabled) {
    }

    /** Accepted; this replacement never draws bar shadows, which is what false asks for. */
    public void setDrawBarShadow(boolean enabled) {
    }

    /** Accepted; this replacement has no touch highlighting at all. */
    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    @Override
    protected void drawData(Canvas canvas, Matrix left, Matrix right, float density) {
        for (DrawOrder kind : drawOrder) {
            if (kind == DrawOrder.BAR && data.getBarData() != null) {
                data.getBarData().draw(canvas, left, right, density);
            } else if (kind == DrawOrder.LINE && data.getLineData() != null) {
                data.getLineData().draw(canvas, left, right, density);
            }
        }
    }
}
