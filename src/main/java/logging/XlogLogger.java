/*
 * Routes log calls into the Xlog logger and finds log files written in a time range. configure
 * must run first: it stores the config, sets the minimum level and opens the Xlog appender, and
 * the other methods read config or xlog. log drops messages below the current level, maps the
 * priority to an Xlog level and writes the text plus any stack trace; setColorLevel can change
 * that threshold at runtime. getLogFilesForProcess gathers .xlog files from the log path by the
 * hour in their names, optionally .mmap3 files from the cache path by modification time, and adds
 * a public key hash file when a key is set.
 */
package logging;

import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.mars.xlog.Xlog;
import com.tencent.tddiag.logger.TDLogConfig;
import com.tencent.tddiag.util.RequestUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import common.HashUtil;
import app.logging2.DiagLog;
import app.logging2.LogSink;
import util.LogUtil;

public class XlogLogger implements LogSink {
    /**
     * Process id and main thread id are read once at class load and passed with each record that
     * log writes.
     */
    private static final int pid = Process.myPid();
    private static final long mainThreadId = Looper.getMainLooper().getThread().getId();
    private static final Pattern namePattern = Pattern.compile("^[A-Za-z_]\\w*$");
    /**
     * flushLog iterates this map inside a synchronized block on the map itself; each appender is
     * flushed after the Xlog buffer.
     */
    private final Map<String, LogAppender> appenders = new ArrayMap();
    private TDLogConfig config;
    /**
     * Minimum priority that log accepts; volatile so a setColorLevel on one thread is seen by log
     * calls on others.
     */
    private volatile int level;
    private Xlog xlog;

    /**
     * Writes the hex hash of the public key to a text file and adds that file to the list only
     * when the write succeeded; an IOException is logged and leaves the list unchanged.
     */
    private void appendPubKeyFile(List<File> files) {
        // Written into the config.getCachePath() directory; listFilesByTime there only takes ".mmap3" names,
        // so this ".txt" file is never collected as a log.
        File hashFile = new File(this.config.getCachePath(), "tdoslog_pubkey_hash.txt");

        try {
            FileWriter writer = new FileWriter(hashFile);

            try {
                writer.write(HashUtil.toHexString(HashUtil.hash(this.config.getPubKey())));
                files.add(hashFile);
            } catch (Throwable t) {
                // Closes the writer on any failure before rethrowing; only IOExceptions are caught
                // and logged below, other throwables propagate.
                writer.close();
                throw t;
            }
            writer.close();
        } catch (IOException e) {
            DiagLog.debugThrowable("TDLog.XLogImpl", "add pub key fail", e);
        }

    }

    // Times are given in seconds
    private static String formatTime(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // Multiplying by 1000 gives milliseconds for Calendar; the text uses the default time
        // zone.
        calendar.setTimeInMillis(seconds * 1000L);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return format.format(calendar.getTime());
    }

    private List<File> listFilesByTime(File cacheDir, long startTime, long endTime, String process) {
        // A null process gives the bare suffix ".mmap3", so every .mmap3 file in the directory is
        // a candidate; otherwise the name must end with the process key followed by .mmap3.
        String suffix = Objects.toString(process, "") + ".mmap3";
        File[] files = cacheDir.listFiles((dir, name) ->
                matchesSuffix(suffix, dir, name)
        );
        // listFiles returns null when the directory cannot be read; that case and an empty listing
        // both give an immutable empty list.
        if (files != null && files.length != 0) {
            List<File> result = new ArrayList<>();

            for (File candidate : files) {
                if (candidate.isFile()) {
                    // Modification time in whole seconds, kept only inside the half-open range
                    // [startTime, endTime); with a range of 100 to 200, a file modified at 200 is
                    // left out.
                    long modified = candidate.lastModified() / 1000L;
                    if (modified >= startTime && modified < endTime) {
                        result.add(candidate);
                    }
                }
            }

            return result;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Collects files whose names pass isFileNameMatch; with recursive true it also enters each
     * subdirectory, but only one level deep since the nested call passes false.
     */
    private List<File> collectLogFiles(File file, long startTime, long endTime, String process, boolean recursive) {
        File[] files = file.listFiles();
        if (files != null && files.length != 0) {
            ArrayList result = new ArrayList();
            File[] entries = files;
            int count = files.length;

            for(int i = 0; i < count; ++i) {
                File entry = entries[i];
                if (entry.isDirectory()) {
                    if (recursive) {
                        // Inside a subdirectory the process filter becomes "<directory
                        // name>@<process>", or null, which matches any process, when no process
                        // was given.
                        result.addAll(this.collectLogFiles(entry, startTime, endTime, joinNameWithProcess(entry.getName(), process), false));
                    }
                } else if (entry.isFile()) {
                    boolean match = isFileNameMatch(entry.getName(), startTime, endTime, process);
                    DiagLog.debug("TDLog.XLogImpl", String.format("isFileNameMatch fileName=%s match=%s", entry.getName(), match));
                    if (match) {
                        result.add(entry);
                    }
                }
            }

            return result;
        } else {
            return Collections.emptyList();
        }
    }

    // Expects "<process>_<yyyyMMddHH>...xlog"; each file covers one hour from that time.
    private static boolean isFileNameMatch(String fileName, long start, long end, String process) {
        int suffixIndex = fileName.lastIndexOf(".xlog");
        // A name without ".xlog" (index -1) or one that starts with it (index 0) is rejected.
        if (suffixIndex <= 0) {
            return false;
        } else {
            // Splitting on '_' puts the process in parts[0] and the hour stamp in parts[1]; any
            // further parts are ignored.
            String[] parts = fileName.substring(0, suffixIndex).split("_");
            if (parts.length < 2) {
                return false;
            } else if (!TextUtils.isEmpty(process) && !TextUtils.equals(parts[0], process)) {
                return false;
            } else {
                Date date = parseHourDate(parts[1]);
                if (date == null) {
                    return false;
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Field 10 is Calendar.HOUR, so the file's window is [date, date + 1 hour).
                    calendar.add(10, 1);
                    Date endDate = calendar.getTime();
                    long fileStart = date.getTime() / 1000L;
                    long fileEnd = endDate.getTime() / 1000L;
                    // Overlap test for two half-open ranges: a file covering 3600 to 7200 matches
                    // a query of 7000 to 9000, but not one of 7200 to 9000.
                    return start < fileEnd && end > fileStart;
                }
            }
        }
    }

    private static boolean matchesSuffix(String suffix, File dir, String name) {
        return name.endsWith(suffix);
    }

    /**
     * Maps priorities 2 through 7 to levels 1 through 6, one less each; any other value, such as 1
     * or 8, gives 0.
     */
    private static int toXlogLevel(int level) {
        byte xlogLevel;
        switch (level) {
            case 2:
                xlogLevel = 1;
                break;
            case 3:
                xlogLevel = 2;
                break;
            case 4:
                xlogLevel = 3;
                break;
            case 5:
                xlogLevel = 4;
                break;
            case 6:
                xlogLevel = 5;
                break;
            case 7:
                xlogLevel = 6;
                break;
            default:
                xlogLevel = 0;
        }
        return xlogLevel;
    }

    private static Date parseHourDate(String dateStr) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
            return format.parse(dateStr);
        } catch (Exception e) {
            DiagLog.warnThrowable("TDLog.XLogImpl", "string2Date fail.", e);
            return null;
        }
    }

    private static String joinNameWithProcess(String name, String process) {
        // Returns null rather than a string for an empty process, which turns off process
        // filtering in the nested directory.
        return TextUtils.isEmpty(process) ? null : name + "@" + process;
    }

    @Override
    public void configure(TDLogConfig config) {
        // Must be called before any other method; config and xlog stay null until then.
        this.config = config;
        this.level = config.getLogLevel();
        this.xlog = new Xlog();
        this.xlog.appenderOpen(0, 0, config.getCachePath(), config.getLogPath(), config.getNamePrefix(), 0, config.getPubKey());
        this.xlog.setConsoleLogOpen(0L, config.isConsoleLog());
        this.xlog.setMaxFileSize(0L, config.getMaxFileSize());
        // Days are converted to seconds, so 7 days gives 604800.
        this.xlog.setMaxAliveTime(0L, config.getMaxAliveDay() * 86400L);
        this.xlog.setMaxAliveFileSize(0L, config.getExpireTime());
    }

    public List<File> getLogFilesForProcess(long startTime, long endTime, String process, boolean includeCache) {
        DiagLog.debug("TDLog.XLogImpl", String.format("getLogFiles time: [%s - %s] process: [%s]", formatTime(startTime), formatTime(endTime), process));
        String processKey = LogUtil.toProcessKey(process);
        ArrayList result = new ArrayList();
        File dir = new File(this.config.getLogPath());
        // The log path is searched by the hour in file names; the cache path, searched only when
        // includeCache is true, is matched by modification time instead.
        if (dir.isDirectory()) {
            result.addAll(this.collectLogFiles(dir, startTime, endTime, processKey, true));
        }

        if (includeCache) {
            dir = new File(this.config.getCachePath());
            if (dir.isDirectory()) {
                result.addAll(this.listFilesByTime(dir, startTime, endTime, processKey));
            }
        }

        // The hash file is added only when some log was found and config.getPubKey(), the value getPubKey
        // returns, is non-empty.
        if (!result.isEmpty() && !TextUtils.isEmpty(this.config.getPubKey())) {
            this.appendPubKeyFile(result);
        }

        return result;
    }

    @Override
    public void flushLog() {
        // The Xlog buffer is flushed before the appenders, which are flushed while holding the
        // appenders map's lock.
        this.xlog.appenderFlush(0L, true);
        synchronized(this.appenders) {
            Iterator iterator = this.appenders.values().iterator();

            while(iterator.hasNext()) {
                LogAppender appender = (LogAppender)iterator.next();
                appender.flushLog();
            }
        }
    }

    @Override
    public List<File> getLogFiles(long startTime, long endTime) {
        // Passes a null process and skips the cache directory.
        return this.getLogFilesForProcess(startTime, endTime, (String)null, false);
    }

    @Override
    public List<File> getLogFiles(long startTime, long endTime, boolean includeCache) {
        // Passes a null process; includeCache decides whether cache-directory .mmap3 files are
        // added.
        return this.getLogFilesForProcess(startTime, endTime, (String)null, includeCache);
    }

    @Override
    public String getPubKey() {
        return this.config.getPubKey();
    }

    @Override
    public void log(String tag, int priority, String msg, Throwable err) {
        // Messages with priority below the current level are dropped before any formatting work.
        if (priority >= this.level) {
            int xlogLevel = toXlogLevel(priority);
            long threadId = Thread.currentThread().getId();
            String threadName = Thread.currentThread().getName();
            String text;
            if (msg == null) {
                text = "";
            } else {
                // Long messages pass through RequestUtil.cutTo with a limit of 15360.
                text = RequestUtil.cutTo(msg, 15360);
            }

            if (err != null) {
                String stackTrace = LogUtil.getStackTraceString(err);
                StringBuilder builder = new StringBuilder();
                builder.append(text);
                String separator;
                // The newline goes in only when there is message text, so an error with a null or
                // empty message logs just the stack trace.
                if (text.isEmpty()) {
                    separator = "";
                } else {
                    separator = "\n";
                }

                builder.append(separator);
                builder.append(stackTrace);
                text = builder.toString();
            }

            Xlog.logWrite3(0L, xlogLevel, tag, null, null, threadName, pid, threadId, mainThreadId, 0L, text);
        }

    }

    @Override
    public void printDiagnoseLog(String tag, String msg, Throwable err) {
        // Without an error the entry uses priority 3, with one priority 5; since log applies the
        // level filter, a level of 4 drops the first case but keeps the second.
        if (err == null) {
            this.log(tag, 3, msg, (Throwable)null);
        } else {
            this.log(tag, 5, msg, err);
        }

    }

    @Override
    public void setColorLevel(int level) {
        // The result can only be at or below config.getLogLevel(). With config.getLogLevel() of 4, passing 6 keeps 4
        // and passing 2 gives 2.
        this.level = Math.min(this.config.getLogLevel(), level);
        DiagLog.debug("TDLog.XLogImpl", String.format("setColorLevel level=%s curLogLevel=%s", level, this.level));
    }
}
