/*
 * Draws only the Y axis of the humidity chart, with fixed bounds, step, colour and label
 * formatter. All chart setup is done once in initChart, called from every constructor.
 * onSizeChanged passes the view size to the model, and drawChart renders into the view's bounds.
 * Failures during setup or drawing are logged rather than thrown, so a chart error leaves the view
 * blank instead of crashing the screen.
 */
package com.dorvadex.android.livehome.linechart.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;

import com.dorvadex.android.livehome.linechart.BaseChartView;
import com.dorvadex.android.livehome.linechart.renderer.chart.ChartModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Draws only the Y axis of the humidity chart, the twin of TemperatureYAxisChartView: the axis
 * runs 0 to 100 with a tick every 50, and HumidityYAxisFormatter labels only the 50 tick.
 */
public class HumidityYAxisChartView extends BaseChartView {
    private String logTag = "HumidityYAxisChartView";

    private int axisMax = 100;
    private int axisMin = 0;
    private int axisStep = 50;

    /**
     * The categories and data lists stay empty, so only the axis is drawn.
     */
    private ChartModel chart = new ChartModel();
    private LinkedList xValues = new LinkedList();
    private LinkedList yValues = new LinkedList();

    public HumidityYAxisChartView(Context context) {
        super(context);
        initChart();
    }

    public HumidityYAxisChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChart();
    }

    public HumidityYAxisChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    private void initChart() {
        try {
            this.chart.setTitle("");
            this.chart.setSubtitle("");
            // Raw cast: the chart model takes the untyped list as its categories.
            this.chart.setCategories((List) xValues);
            this.chart.setDataSource(yValues);
            this.chart.getYAxis().setAxisMax(axisMax);
            this.chart.getYAxis().setAxisMin((double) axisMin);
            this.chart.getYAxis().setAxisSteps(axisStep);
            this.chart.getYAxis().hideAxisLine();
            this.chart.getYAxis().getTickLabelPaint().setColor(Color.rgb(6, 193, 190));
            this.chart.getXAxis().hide();
            // The formatter is given this view, so it can read from it.
            this.chart.getYAxis().setLabelFormatter(new HumidityYAxisFormatter(HumidityYAxisChartView.this));
        } catch (Exception ex) {
            Log.e(this.logTag, ex.toString());
        }
    }

    @Override
    public void drawChart(Canvas canvas) {
        try {
            // The range is the view's size less 10 pixels on each axis.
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
        // Toggles the label colour between the highlight colour and the normal colour set in
        // initChart. invalidate makes the axis redraw with the new paint.
        int color = isHighlighted ? Color.rgb(105, 200, 67) : Color.rgb(6, 193, 190);
        chart.getYAxis().getTickLabelPaint().setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        // Keeps the model's view size in step with every layout change.
        this.chart.setViewSize(w, h);
    }
}
