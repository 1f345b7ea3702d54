// Stand-in for the outside Android line-chart library that the app uses under renamed packages and
// that cannot be had here: a small working replacement with only the members the app calls.
package com.dorvadex.android.livehome.linechart.model;

import android.graphics.Paint;

/** A horizontal reference line at a value, with an optional label at one end. */
public class ChartMarker {

	private final String label;
	private final Double value;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint.Align align = Paint.Align.RIGHT;

	public ChartMarker(String label, Double value, int color, int strokeWidth) {
		this.label = label;
		this.value = value;
		paint.setColor(color);
		paint.setStrokeWidth(strokeWidth);
	}

	public String getLabel() {
		return label;
	}

	public Double getValue() {
		return value;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setAlign(Paint.Align align) {
		this.align = align;
	}

	public Paint.Align getAlign() {
		return align;
	}
}
