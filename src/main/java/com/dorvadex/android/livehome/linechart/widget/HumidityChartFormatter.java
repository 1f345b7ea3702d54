/*
 * Formats chart point values as whole numbers with DecimalFormat pattern "#0", so 47.6 is shown as
 * "48" with no decimal point.
 */
package com.dorvadex.android.livehome.linechart.widget;

import com.dorvadex.android.livehome.linechart.formatter.ValueFormatter;

import java.text.DecimalFormat;

class HumidityChartFormatter implements ValueFormatter {

	final HumidityChartView chartView;
	
	HumidityChartFormatter(HumidityChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public String format(Double v) {
		DecimalFormat mFormat = new DecimalFormat("#0");
	    return mFormat.format(v).toString();
	}
}
