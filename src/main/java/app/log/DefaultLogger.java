/*
 * Turns BaseLogger calls into single log lines. Each level builds "[tag][feature] message" and
 * hands it, with its Log priority, to Logger3.write; error appends the throwable's stack trace.
 * print passes its text to Logger3.log unchanged. isLoggable checks the fixed tag "lct", not the
 * tag given in each call.
 */
package app.log;

import android.util.Log;

import logging.Logger3;

/**
 * Writes each line through Logger3 as "[tag][feature] message", the message formatted with its
 * arguments when it has any.
 */
public class DefaultLogger extends BaseLogger {
    private static final String TAG = "lct";

    private static String line(String tag, String feature, String msg, Object[] args) {
        // The message is formatted only when there are arguments, so ("%d items", [3]) gives "3
        // items", and a message with no arguments keeps any literal '%' as it is.
        String text = args != null && args.length > 0 ? String.format(msg, args) : msg;
        return "[" + tag + "][" + feature + "] " + text;
    }

    @Override
    public void debug(String tag, String feature, String msg, Object[] args) {
        Logger3.write(Log.DEBUG, line(tag, feature, msg, args));
    }

    @Override
    public void error(String tag, String feature, String msg, Object[] args, Throwable throwable) {
        String text = line(tag, feature, msg, args);
        // The stack trace goes on a new line after the text, and only when a throwable is given.
        Logger3.write(Log.ERROR, throwable == null ? text : text + "\n" + Log.getStackTraceString(throwable));
    }

    @Override
    public void info(String tag, String feature, String msg) {
        Logger3.write(Log.INFO, line(tag, feature, msg, null));
    }

    @Override
    public boolean isLoggable(int priority) {
        return Log.isLoggable(TAG, priority);
    }

    @Override
    public void print(String msg) {
        Logger3.log(msg);
    }

    @Override
    public void warn(String tag, String feature, String msg) {
        Logger3.write(Log.WARN, line(tag, feature, msg, null));
    }
}
