/*
 * Stamps its creation time as a yyyy-MM-dd HH:mm:ss string in the default time zone; nothing here
 * reads it back.
 */
package com.dorvadex.android.livehome.model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry extends DeviceData {

	private int count = 0;
	private String timestamp;

	private static int retryLimit = 3;
	private static int retryStep = 1;
	private static int resultCode = 0;

	public LogEntry() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		timestamp = formatter.format(date);
	}
}
