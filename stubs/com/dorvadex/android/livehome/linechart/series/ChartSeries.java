// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.series;

import android.graphics.Paint;

import com.dorvadex.android.livehome.linechart.core.LineStyle;

import java.util.List;

/** model.ChartSeries under the second naming scheme (dot style, plot line, label visibility). */
public class ChartSeries extends com.dorvadex.android.livehome.linechart.model.ChartSeries {

	/** The series' point paint under the name the second scheme uses. */
	public class PlotLine {
		public Paint getDotPaint() {
			return getPointPaint();
		}
	}

	private final PlotLine plotLine = new PlotLine();

	public ChartSeries(String title, List values, int color) {
		super(title, values, color);
	}

	public void setDotStyle(LineStyle style) {
		setLineStyle(style);
	}

	public PlotLine getPlotLine() {
		return plotLine;
	}

	public void setLabelVisible(boolean visible) {
		if (visible) {
			getLabelConfig().enable();
		} else {
			getLabelConfig().disable();
		}
	}

	public void setDotRadius(int radius) {
		setPointRadius(radius);
	}
}
