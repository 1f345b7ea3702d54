/*
 * Drains one of the shared Logger queues on a background thread, chosen by the command string:
 * MESSAGE writes queued text lines and THROW writes queued exception reports, while any other
 * command does nothing.
 */
package app.logging2;

import app.logging.Logger;

public final class LogWriterThread extends Thread {
    private String command = null;

    public LogWriterThread(String cmd) {
        command = cmd;
    }

    @Override
    public void run() {
        if (command.equalsIgnoreCase("MESSAGE")) {
            // Only the thread that flips the flag from false to true drains; any other exits at
            // once. After releasing, a size recheck catches entries added during the drain and
            // loops to reclaim the flag for them.
            while (Logger.infoBuffer.setLocked(true)) {
                while (0 < Logger.infoBuffer.size()) {
                    LogMessage msg = (LogMessage) Logger.infoBuffer.
                                remove(0);
                    FileLogger.appendToFile(msg.message, msg.fileName);
                }

                Logger.infoBuffer.setLocked(false);
                if (0 == Logger.infoBuffer.size()) {
                    break;
                }
            }
        } else if (command.equalsIgnoreCase("THROW")) {
            while (Logger.throwableBuffer.setLocked(true)) {
                while (0 < Logger.throwableBuffer.size()) {
                    ExceptionEntry entry = (ExceptionEntry) Logger.
                                           throwableBuffer.remove(0);
                    ExceptionLogger.appendException(
                            entry.throwable, entry.description,
                            entry.fileName);
                }

                Logger.throwableBuffer.setLocked(false);
                if (0 == Logger.throwableBuffer.size()) {
                    break;
                }
            }
        }
    }
}
