/*
 * Stand-in for the Mars xlog front (the maker's library): holds the writer that the app sets and
 * opens it on the folders given.
 */
package com.tencent.mars.xlog;

public class Log {
    public interface LogImp {
    }

    private static Xlog logImp;
    private static boolean consoleOpen;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        return logImp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
        if (logImp != null) {
            logImp.setConsoleLogOpen(0L, open);
        }
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays) {
        if (logImp != null) {
            logImp.appenderOpen(level, mode, cacheDir, logDir, namePrefix, cacheDays, null);
            logImp.setConsoleLogOpen(0L, consoleOpen);
        }
    }
}
