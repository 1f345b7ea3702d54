// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.renderer.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * core.line.ChartModel under the second naming scheme: a title, categories (x labels), a data
 * source (series), a chart range (bounds) and render (draw).
 */
public class ChartModel extends com.dorvadex.android.livehome.linechart.core.line.ChartModel {

	private String title = "";
	private String subtitle = "";
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int viewWidth = 0;
	private int viewHeight = 0;

	public ChartModel() {
		titlePaint.setColor(Color.DKGRAY);
		titlePaint.setTextSize(24);
		titlePaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle == null ? "" : subtitle;
	}

	public void setCategories(List categories) {
		setLabels(categories);
	}

	public void setDataSource(List series) {
		setSeries(series);
	}

	public void setChartRange(float left, float top, float width, float height) {
		setBounds(left, top, left + width, top + height);
	}

	/** The view's size: the chart range when none was set. */
	public void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/** Draws the chart and, in the top padding, its title and subtitle. */
	public void render(Canvas canvas) {
		if (getBounds().isEmpty() && viewWidth > 0 && viewHeight > 0) {
			setBounds(0, 0, viewWidth, viewHeight);
		}
		draw(canvas);
		float cx = getBounds().centerX();
		float y = getBounds().top - titlePaint.ascent();
		if (title.length() > 0) {
			canvas.drawText(title, cx, y, titlePaint);
			y += titlePaint.getTextSize();
		}
		if (subtitle.length() > 0) {
			canvas.drawText(subtitle, cx, y, titlePaint);
		}
	}
}
