/*
 * Routes info and error messages to standard output, to the Logger queues, or to both, according
 * to flags in the LogConfig given at construction. Each call first checks the level's enabled
 * flag, then makes exactly one Logger call chosen from the console and queue flags; with neither
 * flag set nothing is output.
 */
package app.logging;

public class ConfigurableLogger {
    private LogConfig config = null;

    public ConfigurableLogger(LogConfig config) {
        if (config == null) {
            throw new RuntimeException("Config is null!");
        }
        this.config = config;

    }

    /**
     * 输出info信息
     * @param message String
     */
    public void info(String message) {
        // The caller location comes from stack frame 3 and is put ahead of the message with a
        // CRLF. It is read before the enabled check, so it is computed even when info output is
        // off.
        String invoker=(Thread.currentThread().getStackTrace()[3]).toString();

        if (config.infoEnabled) {
            if (config.infoConsole && config.infoQueue) {
                Logger.logInfo(invoker + ":\r\n" + message, config.logTag);

            } else if (config.infoQueue) {
                Logger.queueInfo(invoker + ":\r\n" + message, config.logTag);
            } else if (config.infoConsole) {
                Logger.printInfo(invoker + ":\r\n" + message);

            }
        }
    }

    /**
     * 记录error信息
     * @param message String
     * @param throwable Throwable
     */
    public void error(String message, Throwable throwable) {
        if (config.errorEnabled) {
            if (config.errorConsole && config.errorQueue) {
                Logger.logThrowable(throwable, message, config.throwableTag);

            } else if (config.errorQueue) {
                Logger.queueThrowable(throwable, message, config.throwableTag);
            } else if (config.errorConsole) {
                // Console-only error output prints just the throwable's stack trace; the message
                // and throwableTag are not used on this path.
                Logger.printThrowable(throwable);

            }
        }
    }

}
