/*
 * Formats temperature chart values as whole numbers with DecimalFormat pattern "#0", so 21.7 is
 * shown as "22" with no decimals.
 */
package com.dorvadex.android.livehome.linechart.widget;

import com.dorvadex.android.livehome.linechart.formatter.ValueFormatter;

import java.text.DecimalFormat;

class TemperatureChartFormatter implements ValueFormatter {

	final TemperatureChartView chartView;
	
	TemperatureChartFormatter(TemperatureChartView chartView) {
		this.chartView = chartView;
	}

	@Override
	public String format(Double v) {
		DecimalFormat mFormat = new DecimalFormat("#0");
	    return mFormat.format(v).toString();
	}
}
