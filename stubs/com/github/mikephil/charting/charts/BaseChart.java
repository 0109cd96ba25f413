// Small working replacement for the axis-chart view of MPAndroidChart (not served in the registries): holds the data,
// the x axis, the left and right y axes, the legend and the description, and in onDraw scales the data's x and y
// ranges (or the axes' set minimum/maximum) to the content area, then draws axes, data and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BaseChart<T extends ChartData<?>> extends View {

    protected T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint axisText = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drawn on the next onDraw; call invalidate() to have it drawn. */
    public void setData(T data) {
        this.data = data;
    }

    /** The data last set, or null. */
    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Draws the data; left / right map data (x, y) to pixels for sets on the left / right y axis. */
    protected abstract void drawData(Canvas canvas, Matrix left, Matrix right, float density);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data this draws nothing, unlike MPAndroidChart, which shows its no-data text.
        if (data == null) return;
        float density = getResources().getDisplayMetrics().density;
        float margin = 4 * density;
        RectF content = new RectF(getPaddingLeft() + margin, getPaddingTop() + margin,
                getWidth() - getPaddingRight() - margin, getHeight() - getPaddingBottom() - margin);

        legend.layout(data.getDataSets(), content, density);
        // Half an x unit of room at unset ends keeps edge bars and circles inside; y gets a tenth of its range.
        xAxis.calculate(data.getXMin() - 0.5f, data.getXMax() + 0.5f);
        fitY(axisLeft, YAxis.AxisDependency.LEFT);
        fitY(axisRight, YAxis.AxisDependency.RIGHT);

        axisText.setTextSize(10 * density);
        axisLeft.reserveSpace(content, axisText);
        axisRight.reserveSpace(content, axisText);
        xAxis.reserveSpace(content, axisText);
        if (content.width() <= 0 || content.height() <= 0) return;

        Matrix left = toPixels(content, axisLeft);
        Matrix right = toPixels(content, axisRight);
        xAxis.draw(canvas, left, content, axisText);
        axisLeft.draw(canvas, left, content, axisText);
        axisRight.draw(canvas, right, content, axisText);
        drawData(canvas, left, right, density);
        // The description is never drawn here; MPAndroidChart draws its label in a corner.
        legend.draw(canvas, content);
    }

    private void fitY(AxisBase axis, YAxis.AxisDependency side) {
        float min = data.getYMin(side);
        float max = data.getYMax(side);
        float space = max > min ? (max - min) / 10 : 1f;
        axis.calculate(min - space, max + space);
    }

    /** Maps the x axis range and y's range to content, y growing upwards. */
    private Matrix toPixels(RectF content, YAxis y) {
        Matrix m = new Matrix();
        m.setTranslate(-xAxis.getAxisMinimum(), -y.getAxisMaximum());
        m.postScale(content.width() / (xAxis.getAxisMaximum() - xAxis.getAxisMinimum()),
                -content.height() / (y.getAxisMaximum() - y.getAxisMinimum()));
        m.postTranslate(content.left, content.top);
        return m;
    }
}
