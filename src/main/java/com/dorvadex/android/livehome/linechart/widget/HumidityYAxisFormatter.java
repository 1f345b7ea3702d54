/*
 * Labels the humidity Y axis at a single tick: the label text is parsed as a double, "50" becomes
 * "50%", and every other value, such as "25", gets an empty label.
 */
package com.dorvadex.android.livehome.linechart.widget;

import com.dorvadex.android.livehome.linechart.formatter.LabelFormatter;

import java.text.DecimalFormat;

class HumidityYAxisFormatter implements LabelFormatter {

	final HumidityYAxisChartView chartView;
	
	HumidityYAxisFormatter(HumidityYAxisChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public String format(String v) {
		Double v1 = Double.parseDouble(v);
		DecimalFormat mFormat = new DecimalFormat("#0");
	    return v1 == 50.0 ? mFormat.format(v1).toString() + "%" :"";
	}
}
