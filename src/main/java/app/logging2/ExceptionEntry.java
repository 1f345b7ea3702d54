/*
 * Holds one pending exception report: the throwable, its description and the base log file path,
 * later passed to ExceptionLogger.appendException.
 */
package app.logging2;

public class ExceptionEntry {
    public Throwable throwable = null;
    public String fileName = null;
    public String description = null;

    public ExceptionEntry(Throwable throwable, String description,
                          String fileName) {
        this.throwable = throwable;
        this.description = description;
        this.fileName = fileName;
    }
}
