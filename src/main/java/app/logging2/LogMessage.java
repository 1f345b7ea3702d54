/*
 * Holds one pending text line and the base log file path it targets.
 */
package app.logging2;

public class LogMessage {
    public String message = null;
    public String fileName = null;

    public LogMessage(String message, String fileName) {
        this.message = message;
        this.fileName = fileName;
    }
}
