// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.model;

import android.graphics.Paint;

import com.dorvadex.android.livehome.linechart.core.LineStyle;

import java.util.List;

/**
 * One line of the chart: its values (Doubles, one per label), drawn straight or curved, with
 * marks at the points and, when the label config is enabled, each value written above its point
 * in the line paint's text size.
 */
public class ChartSeries {

	/** Whether the values are written above the points. */
	public static class LabelConfig {
		private boolean enabled = false;

		public void enable() {
			enabled = true;
		}

		public void disable() {
			enabled = false;
		}

		public boolean isEnabled() {
			return enabled;
		}
	}

	private final String title;
	private List values;
	private boolean curved = false;
	private LineStyle lineStyle = LineStyle.DOT;
	private float pointRadius = 8;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final LabelConfig labelConfig = new LabelConfig();

	public ChartSeries(String title, List values, int color) {
		this.title = title;
		this.values = values;
		linePaint.setColor(color);
		linePaint.setStrokeWidth(4);
		pointPaint.setColor(color);
		pointPaint.setStrokeWidth(3);
		fillPaint.setColor(color);
	}

	public String getTitle() {
		return title;
	}

	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public void setCurved(boolean curved) {
		this.curved = curved;
	}

	public boolean isCurved() {
		return curved;
	}

	public void setLineStyle(LineStyle style) {
		this.lineStyle = style;
	}

	public LineStyle getLineStyle() {
		return lineStyle;
	}

	public void setPointRadius(float radius) {
		this.pointRadius = radius;
	}

	public float getPointRadius() {
		return pointRadius;
	}

	public Paint getLinePaint() {
		return linePaint;
	}

	public Paint getPointPaint() {
		return pointPaint;
	}

	public Paint getFillPaint() {
		return fillPaint;
	}

	public LabelConfig getLabelConfig() {
		return labelConfig;
	}
}
