// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.core.line;

/** A point found under a touch: which series, which point, and the touch radius used. */
public class ChartRenderer {

	private final int seriesIndex;
	private final int pointIndex;
	private final float radius;

	public ChartRenderer(int seriesIndex, int pointIndex, float radius) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.radius = radius;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public float getRadius() {
		return radius;
	}
}
