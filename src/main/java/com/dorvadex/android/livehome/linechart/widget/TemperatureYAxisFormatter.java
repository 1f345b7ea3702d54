/*
 * Labels the temperature Y axis at a single tick: the text is parsed as a double, 26.0 becomes
 * "26℃", and every other value gets a blank label. 26 is the midpoint of the chart view's default
 * 13 to 39 range.
 */
package com.dorvadex.android.livehome.linechart.widget;

import com.dorvadex.android.livehome.linechart.formatter.LabelFormatter;

import java.text.DecimalFormat;

class TemperatureYAxisFormatter implements LabelFormatter {

	final TemperatureYAxisChartView chartView;
	
	TemperatureYAxisFormatter(TemperatureYAxisChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public String format(String v) {
		Double v1 = Double.parseDouble(v);
	    DecimalFormat mFormat = new DecimalFormat("#0");
	    return v1 == 26.0 ? mFormat.format(v1).toString() + "℃":"";
	}
}
