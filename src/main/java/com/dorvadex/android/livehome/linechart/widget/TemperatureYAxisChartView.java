/*
 * Draws only the Y axis of a temperature chart, with the X axis hidden and tick labels produced by
 * TemperatureYAxisFormatter. Each constructor runs initAttributes, createSeries and initChart in
 * that order, and initChart copies the axis fields into the ChartModel once. drawChart recomputes
 * the drawing range from the current view size on every draw. setHighlighted swaps the tick label
 * colour and requests a redraw.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.dorvadex.android.livehome.linechart.BaseChartView;
import com.dorvadex.android.livehome.linechart.renderer.LineStyle;
import com.dorvadex.android.livehome.linechart.renderer.chart.ChartModel;
import com.dorvadex.android.livehome.linechart.series.ChartSeries;

import java.util.LinkedList;
import java.util.List;

public class TemperatureYAxisChartView extends BaseChartView {
    private String logTag = "YAxisChartView";

    /**
     * Defaults that initChart applies to the Y axis. The setters below change only these fields,
     * so values set after construction do not reach the chart.
     */
    private int axisMax = 39;
    private int axisMin = 13;
    private int axisStep = 13;

    private ChartModel chart = new ChartModel();
    /**
     * Both lists start empty and are handed to the chart as its categories and data source.
     */
    private LinkedList xValues = new LinkedList();
    private LinkedList yValues = new LinkedList();

    private boolean editable = false;

    public TemperatureYAxisChartView(Context context) {
        super(context);
        initAttributes();
        createSeries();
        initChart();
    }

    public TemperatureYAxisChartView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
        createSeries();
        initChart();
    }

    public TemperatureYAxisChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
        createSeries();
        initChart();
    }

    /**
     * Any exception while configuring the chart is logged under logTag and the remaining setup
     * steps are skipped, which leaves the chart partly configured.
     */
    private void initChart() {
        try {
            // 标题
            this.chart.setTitle("温度曲线");
            this.chart.setSubtitle("");

            // 数据
            this.chart.setCategories((List) xValues);
            this.chart.setDataSource(yValues);

            // Y轴
            this.chart.getYAxis().setAxisMax(axisMax);
            this.chart.getYAxis().setAxisMin((double) axisMin);
            this.chart.getYAxis().setAxisSteps(axisStep);
            this.chart.getYAxis().hideAxisLine();

            // This teal is the normal label colour, and setHighlighted restores the same value
            // when highlighting is turned off.
            this.chart.getYAxis().getTickLabelPaint().setColor(Color.rgb(6, 193, 190));

            // X轴 隐藏
            this.chart.getXAxis().hide();

            // Y轴标签格式
            this.chart.getYAxis()
                    .setLabelFormatter(new TemperatureYAxisFormatter(TemperatureYAxisChartView.this));
        } catch (Exception ex) {
            Log.e(this.logTag, ex.toString());
        }
    }

    private void initAttributes() {

    }

    /**
     * Each series is created with a single 0.0 point and its own colour and dot style. The ring
     * series also gets black dots and visible labels.
     */
    private void createSeries() {
        LinkedList squarePoints = new LinkedList();

        squarePoints.add(0.0d);
        new ChartSeries("方块", squarePoints, Color.rgb(234, 83, 71));
        // 圆环
        LinkedList ringPoints = new LinkedList();
        ringPoints.add(0.0d);
        ChartSeries ringSeries = new ChartSeries("圆环", ringPoints, Color.rgb(75, 166, 51));
        ringSeries.setDotStyle(LineStyle.RING);
        ringSeries.getPlotLine().getDotPaint().setColor(Color.BLACK);
        ringSeries.setLabelVisible(true);

        LinkedList dotPoints = new LinkedList();
        dotPoints.add(0.0d);
        new ChartSeries("圆点", dotPoints, Color.rgb(123, 89, 168)).setDotStyle(LineStyle.DOT);// 圆点;

        LinkedList prismPoints = new LinkedList();
        prismPoints.add(0.0d);
        new ChartSeries("棱形", prismPoints, Color.rgb(84, 206, 231))
                .setDotStyle(LineStyle.PRISMATIC);

        LinkedList customPoints = new LinkedList();
        customPoints.add(0.0d);
        new ChartSeries("定制", customPoints, Color.rgb(234, 142, 43)).setDotRadius(0xf);// 定制

    }

    @Override
    public void drawChart(Canvas canvas) {
        // Errors in range, padding or rendering are caught and logged, so a failed draw does not
        // throw out of the view's draw pass.
        try {

            // The range comes from the view's laid-out size, less 10 px. For
            // example, a 300x200 view gives a 290x190 range.
            this.chart.setChartRange(0.0F, 0.0F, this.getWidth() - 10,
                    this.getHeight() - 10);
            this.chart.setPadding(70.0F, 40.0F, 0.0F, 40.0F);
            this.chart.render(canvas);
        } catch (Exception ex) {
            Log.e(this.logTag, ex.toString());
        }
    }

    // 切换Y轴标签的高亮颜色
    public void setHighlighted(boolean isHighlighted) {
        // Green marks the highlighted state and teal the default. invalidate() schedules a redraw
        // so the new colour is painted.
        int color = isHighlighted ? Color.rgb(105, 200, 67) : Color.rgb(6,
                193, 190);
        chart.getYAxis().getTickLabelPaint().setColor(color);

        invalidate();
    }

    public int getAXIS_MAX() {
        return axisMax;
    }

    public int getAXIS_MIN() {
        return axisMin;
    }

    public int getAXIS_STEP() {
        return axisStep;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Keeps the chart's view size in step with the laid-out size whenever the view is resized.
        this.chart.setViewSize(w, h);
    }

    public void setAXIS_MAX(int aXIS_MAX) {
        axisMax = aXIS_MAX;
    }

    public void setAXIS_MIN(int aXIS_MIN) {
        axisMin = aXIS_MIN;
    }

    public void setAXIS_STEP(int aXIS_STEP) {
        axisStep = aXIS_STEP;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
