/*
 * Stand-in for the Mars xlog native log writer (the maker's library, not served by a registry).
 * It writes plain text lines to <logDir>/<prefix>_<yyyyMMddHH>.xlog instead of the native
 * compressed format; the cache folder, file-size and age limits are kept as given.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {
    private static Xlog current;

    private Writer writer;
    private boolean console;
    private long maxFileSize;
    private long maxAliveTime;
    private long maxAliveFileSize;

    /**
     * Level, mode, cache days and public key are ignored here, so every line is written unfiltered
     * and in plain text, unlike Mars xlog, which drops lines below the level and encrypts with a
     * key given.
     */
    public synchronized void appenderOpen(int level, int mode, String cacheDir, String logDir, String namePrefix, int cacheDays, String pubKey) {
        new File(cacheDir).mkdirs();
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date());
        try {
            writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true);
            current = this;
        } catch (IOException e) {
            writer = null;
        }
    }

    public void setConsoleLogOpen(long instance, boolean open) {
        console = open;
    }

    public void setMaxFileSize(long instance, long size) {
        maxFileSize = size;
    }

    public void setMaxAliveTime(long instance, long seconds) {
        maxAliveTime = seconds;
    }

    public void setMaxAliveFileSize(long instance, long size) {
        maxAliveFileSize = size;
    }

    public synchronized void appenderFlush(long instance, boolean sync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * The file, function and line arguments are dropped from the written line, unlike Mars xlog,
     * which records them.
     */
    public static void logWrite3(long instance, int level, String tag, String file, String func, String threadName,
                                 int pid, long tid, long mainTid, long line, String text) {
        Xlog xlog = current;
        if (xlog != null) {
            xlog.write(level, tag, pid + ":" + tid + (tid == mainTid ? "*" : "") + " " + threadName, text);
        }
    }

    synchronized void write(int level, String tag, String thread, String text) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + " [" + level + "][" + tag + "][" + thread + "] " + text + "\n";
        if (console) {
            System.out.print(line);
        }
        try {
            if (writer != null) {
                writer.write(line);
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
