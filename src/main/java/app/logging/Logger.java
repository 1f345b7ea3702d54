/*
 * Static sink for log output. Printing goes straight to System.out or to the throwable's stack
 * trace. Queueing adds an entry to one of two shared static LogQueue buffers and may start a
 * LogWriterThread to drain it: info entries go to infoBuffer with a "MESSAGE" writer, throwable
 * entries to throwableBuffer with a "THROW" writer. The log methods do both, printing first and
 * then queueing.
 */
package app.logging;

import app.logging2.ExceptionEntry;
import app.logging2.LogMessage;
import app.logging2.LogQueue;
import app.logging2.LogWriterThread;

/**
 * 日志处理器
 */
public final class Logger {

    /**
     * 一般消息缓冲
     */
    public static LogQueue infoBuffer = new LogQueue();

    /**
     * Throwable消息缓冲
     */
    public static LogQueue throwableBuffer = new LogQueue();

    /**
     * 构造函数
     */
    public Logger() {
    }

    /**
     * 仅发送至标准输出
     *
     * @param message String
     */
    public static void printInfo(String message) {
        System.out.println(message);
    }
    
    /**
     * 仅发送信息至缓存
     * @param message String
     * @param logTag String
     */
    public static void queueInfo(String message, String logTag) {
        LogMessage logMsg = new LogMessage(message, logTag);
        
        infoBuffer.add(logMsg);

        // A fresh LogWriterThread is started on each queueing call that sees a non-empty, unlocked
        // buffer; no thread object is reused.
        if (infoBuffer.size()>0 && !infoBuffer.isLocked()) {
            Thread pool = new LogWriterThread("MESSAGE");
            pool.start();
        }
    }

    //仅发送Throwable
    public static void printThrowable(Throwable exception) {
        exception.printStackTrace();
    }

    public static void queueThrowable(Throwable exception, String message, String logTag) {
        ExceptionEntry logEntry = new ExceptionEntry(exception, message, logTag);

        throwableBuffer.add(logEntry);

        if (throwableBuffer.size()>0 && !throwableBuffer.isLocked()) {
            Thread pool = new LogWriterThread("THROW");
            pool.start();
        }
    }

    /**
     * 输出INFO类信息（两者都做）
     * @param message String
     * @param saveTo String
     */
    public static void logInfo(String message, String saveTo) {
        System.out.println(message);

        // saveTo becomes the queued entry's tag, so the same text is both printed and queued.
        queueInfo(message, saveTo);

    }

    //记录异常信息（两者都做）
    public static void logThrowable(Throwable exception, String message, String saveTo) {
        exception.printStackTrace();

        queueThrowable(exception, message, saveTo);

    }

}
