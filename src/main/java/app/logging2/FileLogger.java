/*
 * Appends one line of text, ended by the platform line separator, to a log file renamed per day
 * the same way as exception reports, so all lines from one day share a file. It is synchronized
 * across all callers and reports write failures on standard error instead of throwing.
 */
package app.logging2;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileLogger {
    @SuppressWarnings("unused")
    public static synchronized void appendToFile(String msg, String file) {
        String nl = System.getProperties().getProperty("line.separator");
        msg = msg + nl;

        FileWriter writer = null;
        SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");

        try {
            String str = formater.format(new Date());
            int index = file.lastIndexOf(".");

            // Only a short suffix counts as a file extension
            if ((file.length() - index) > 4) {
                index = file.length();
            }

            // When no short extension was found, index equals the length and the day stamp is
            // simply appended, e.g. notes.text becomes notes.text-yyyyMMdd.
            if (index == file.length()) {
                file = file + "-" + str;
            } else {
                file = file.substring(0, index) + "-" + str +
                       file.substring(index);
            }

            writer = new FileWriter(file, true);
            writer.write(msg);
            writer.flush();
            writer.close();
        } catch (Exception ex) {
            File f_temp = new File(file);
            System.err.println("@@ Unable Writing debug info to file:" +
                               f_temp.getAbsolutePath() + " !");
            System.err.println("@@ Because:\n" + ex.getMessage());
        } finally {
            try {
                writer.close();
            } catch (Exception ex) {
            }
        }
    }
}
