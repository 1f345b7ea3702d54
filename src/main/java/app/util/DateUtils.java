/*
 * Converts between yyyy-MM-dd HH:mm:ss text in the default time zone and epoch milliseconds.
 * Parsing accepts blank input, a bare yyyy-MM-dd date read as midnight, a full timestamp, or a
 * plain number that is already in milliseconds.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static long parseToMillis(String datetime)
            throws ParseException {
        if (datetime == null || datetime.trim().length() == 0) {
            return 0;
        } else {
            datetime = datetime.trim();
            if (datetime.length() == 10 &&
                datetime.indexOf(":") < 0 &&
                datetime.indexOf("-") > 0) {
                datetime = datetime + " 00:00:00";
            }
            // Requiring a position above 0 sends a leading minus to the numeric branch: -5 has its
            // dash at 0, so it yields -5 milliseconds. A value with no dash or colon that isn't a
            // number makes Long.valueOf throw NumberFormatException.
            if (datetime.indexOf("-") > 0 || datetime.indexOf(":") > 0) {
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                return sdf.parse(datetime).getTime();
            } else
                return Long.valueOf(datetime).longValue();
        }

    }

    public static String currentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String formatMillis(Long millis) {
        Date date = new Date(millis.longValue());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = sdf.format(date);
        // A time of exactly midnight is dropped, leaving only the first 10 characters, yyyy-MM-dd.
        if (datetime.indexOf("00:00:00") > 0) {
            return datetime.substring(0, 10);
        } else {
            return datetime;
        }
    }

    public static long currentMillis() {
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    public static String toMillisString(String datetime)
            throws ParseException {
        if (datetime == null || datetime.trim().length() == 0) {
            return "";
        } else {
            datetime = datetime.trim();
            if (datetime.length() == 10 &&
                datetime.indexOf(":") < 0 &&
                datetime.indexOf("-") > 0) {
                datetime = datetime + " 00:00:00";
            }
            // Unlike parseToMillis, input with no dash or colon after position 0 is returned
            // unchanged, without checking that it is a number.
            if (datetime.indexOf("-") > 0 || datetime.indexOf(":") > 0) {
                SimpleDateFormat sdf =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                return String.valueOf(sdf.parse(datetime).getTime());
            } else
                return datetime;
        }
    }
}
