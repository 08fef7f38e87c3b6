/* Stand-in for the performance-monitor SDK RMonitor (com.tencent.rmonitor, the maker's, not served): called members only. */
package com.tencent.rmonitor.common.logger;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * The monitor's logger. It writes to logcat and hands each line to the listener the app set
 * (any object with one method taking (LogState, String...)).
 */
public class Logger {
    public static final Logger instance = new Logger();
    public static final Logger f = instance;
    public static final Logger f_4 = instance;
    public static final Logger g = instance;
    public static boolean debug = false;

    private volatile Object listener;

    /** Sets the log listener. */
    public void m(Object logListener) {
        listener = logListener;
    }

    /** Sets the log listener (other form). */
    public void l(Object logListener) {
        listener = logListener;
    }

    /** Error with a throwable. */
    public void c(String tag, Throwable t) {
        Log.e(tag, "", t);
        emit(LogState.ERROR, tag, Log.getStackTraceString(t));
    }

    public void d(String... args) {
        emit(LogState.DEBUG, args);
    }

    public static void i(String... args) {
        instance.emit(LogState.INFO, args);
    }

    private void emit(LogState state, String... args) {
        Object l = listener;
        if (l == null) {
            return;
        }
        for (Method m : l.getClass().getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 2 && p[0] == LogState.class && p[1] == String[].class) {
                try {
                    m.setAccessible(true);
                    m.invoke(l, state, args);
                } catch (ReflectiveOperationException ignored) {
                }
                return;
            }
        }
    }
}
