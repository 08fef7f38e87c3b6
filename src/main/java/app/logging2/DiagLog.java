/*
 * Routes static logging calls through one shared, swappable sink. The sink starts as an internal
 * do-nothing sink, and init builds an XlogLogger, configures it, and installs it. Every level
 * method reads the volatile field once and forwards tag, Android level constant, message and
 * optional throwable to that sink. Flushing, file lookup and color level go straight to the
 * current sink.
 */
package app.logging2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tencent.tddiag.logger.TDLogConfig;

import java.io.File;
import java.util.List;

import logging.XlogLogger;

public abstract class DiagLog {
    /**
     * Volatile so that a sink installed by init on one thread is seen by loggers on other threads;
     * it starts non-null, so calls made before init are accepted and dropped.
     */
    private static volatile LogSink sink = new NoOpLogSink();

    public static void verbose(String tag, String msg) {
        // Reading the field once into a local means the null check and the call use the same sink
        // even if init swaps it in between.
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.VERBOSE, msg, null);
    }

    public static void warn(String tag, String msg) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.WARN, msg, null);
    }

    public static void warnThrowable(String tag, String msg, Throwable throwable) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.WARN, msg, throwable);
    }

    public static LogSink getSink() {
        return sink;
    }

    public static void debug(String tag, String msg) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.DEBUG, msg, null);
    }

    public static void debugThrowable(String tag, String msg, Throwable throwable) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.DEBUG, msg, throwable);
    }

    /**
     * The new sink is configured before it is stored, so if the constructor or configure throws,
     * the field keeps the previous sink, which is the no-op one on the first call. The failure is
     * printed rather than propagated.
     */
    public static void init(Context context, TDLogConfig logConfig) {
        try {
            LogSink newSink = new XlogLogger();
            newSink.configure(logConfig);
            sink = newSink;
        } catch (Throwable ex) {
            // The rethrow in debuggable builds is caught right here, so the error only gets printed
            try {
                // A non-zero result of masking the flags means the app is built as debuggable.
                int debugFlag = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;

                if (debugFlag != 0) {
                    throw ex;
                }
            } catch (Throwable ignored) {
            }

            ex.printStackTrace();
        }
    }

    public static void info(String tag, String msg) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.INFO, msg, null);
    }

    /**
     * Unlike the level methods, this and the next two methods call the field directly without a
     * local copy.
     */
    public static void flushLog() {
        sink.flushLog();
    }

    /**
     * Before a successful init, this returns null, because the no-op sink returns no list.
     */
    public static List<File> getLogFiles(long startTime, long endTime) {
        return sink.getLogFiles(startTime, endTime);
    }

    public static void setColorLevel(int level) {
        sink.setColorLevel(level);
    }

    public static void error(String tag, String msg) {
        LogSink localLogSink = sink;
        if (localLogSink != null)
            localLogSink.log(tag, Log.ERROR, msg, null);
    }

    /**
     * Default sink that discards everything, so logging is harmless before init has run.
     */
    private static class NoOpLogSink implements LogSink {
        /**
         * Starts true and is cleared by the first log or diagnose call; nothing in this class
         * reads it otherwise.
         */
        private boolean pending = true;

        private void markUsed() {
            if (pending) {
                pending = false;
            }
        }

        @Override
        public void configure(TDLogConfig tDLogConfig) {
        }

        @Override
        public void flushLog() {
        }

        @Override
        public List getLogFiles(long startTime, long endTime) {
            return null;
        }

        @Override
        public void log(String tag, int level, String msg, Throwable throwable) {
            markUsed();
        }

        @Override
        public void printDiagnoseLog(String tag, String msg, Throwable throwable) {
            markUsed();
        }

        @Override
        public void setColorLevel(int level) {
        }
    }
}
