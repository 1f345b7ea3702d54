package com.dorvadex.android.livehome.view;

/**
 * The power-on delays offered on the timer wheels: ITEMS / values are the wheel rows, HOURS /
 * hours the hour numbers at the same positions (the purifier 1 to 12 hours, the dehumidifier 1 to
 * 24 hours).
 */
public class TimeOptions {

	public static final String[] HOURS = hourNumbers(12);
	public static final String[] ITEMS = hourLabels(12);
	public static final String[] hours = hourNumbers(24);
	public static final String[] values = hourLabels(24);

	private TimeOptions() {
	}

	private static String[] hourNumbers(int count) {
		String[] out = new String[count];
		for (int i = 0; i < count; i++) {
			out[i] = String.valueOf(i + 1);
		}
		return out;
	}

	private static String[] hourLabels(int count) {
		String[] out = new String[count];
		for (int i = 0; i < count; i++) {
			out[i] = (i + 1) + "h";
		}
		return out;
	}
}
