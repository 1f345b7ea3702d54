/*
 * Appends one exception report to a log file whose name gets the current day stamped in before a
 * short extension, so each day writes to its own file. A report is a separator line, the local
 * timestamp, the description and the stack trace, and the method is synchronized so concurrent
 * reports don't interleave. Write failures are printed to standard error rather than thrown.
 */
package app.logging2;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ExceptionLogger {
    @SuppressWarnings("unused")
    public static synchronized void appendException(Throwable ex,
                                                    String desc, String file) {
        FileWriter writer = null;
        SimpleDateFormat formater =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formater2 =
                new SimpleDateFormat("yyyyMMdd");

        try {
            String fileNameMark = formater2.format(new Date());
            String dateStr = formater.format(new Date());
            int index = file.lastIndexOf(".");

            // Only a short suffix counts as a file extension
            if ((file.length() - index) > 4) {
                index = file.length();
            }

            // Example: app.log has its dot 4 from the end, so it becomes app-yyyyMMdd.log;
            // data.json has it 5 from the end, so the stamp goes after the whole name, giving
            // data.json-yyyyMMdd.
            if (index == file.length()) {
                file = file + "-" + fileNameMark;
            } else {
                file = file.substring(0, index) + "-" + fileNameMark +
                       file.substring(index);
            }

            // The true flag opens the file in append mode, so reports accumulate in the day's
            // file.
            writer = new FileWriter(file, true);
            writer.write("==============================================================================================================\nDate(Machine):" +
                         dateStr + "\n");
            writer.write("DESC:\n" + desc + "\n");
            ex.printStackTrace(new PrintWriter(writer));
            writer.write("\n\n");
            writer.flush();
            writer.close();
        } catch (Exception writex) {
            File f_temp = new File(file);
            System.err.println("@@ Unable Writing debug info to file:" +
                               f_temp.getAbsolutePath() + " !");
            System.err.println("@@ Because:\n" + writex.getMessage());
        } finally {
            try {
                writer.close();
            } catch (Exception closeEx) {
            }
        }
    }
}
