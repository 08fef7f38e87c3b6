/*
 * SDK-wide static logger. error, info and debug join their arguments into one message and prefix
 * the tag with "MsePay.SDK.". They queue a file line when fileLogEnabled is set and send the
 * message to Aegis when aegisEnabled is set; with both flags off, nothing is written. File lines
 * are built and appended on one background thread, one file per day. init installs a CrashHandler
 * and, when debuggable, starts Aegis and turns aegisEnabled on, while logException adds the
 * exception and its stack trace to either target.
 */
package com.tencent.msepay.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.tencent.aegis.core.Aegis;
import com.tencent.aegis.core.AegisUserConfig;
import com.tencent.aegis.core.NetType;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Logger2 {

    // Aegis console控制台是否开启
    private static boolean aegisEnabled = false;
    // 是否支持输出到文件
    private static boolean fileLogEnabled = false;
    // 默认的日志存储路径
    private static String logDir;

    // 后台线程用于写日志到文件
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * A line reads time, a space, then the level tag with no space before the tag, e.g. "...
     * I:MsePay.SDK.b onPageStarted". The time is taken when the task runs, not when the call was
     * made.
     */
    private static void enqueueLog(final String tag, final String levelTag, final Object... args) {
        // 在单线程中顺序写入
        logExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                // 添加时间
                sb.append(DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()));
                sb.append(" ");
                // 添加level标记
                sb.append(levelTag);
                sb.append(tag);
                sb.append(" ");

                // Arguments are joined with no separator, so callers put separators such as ", "
                // inside their own arguments. Stack frames get a tab-and-"at" prefix but stay on
                // the same line.
                for (Object arg : args) {
                    // 特殊处理StackTraceElement
                    if (arg instanceof StackTraceElement) {
                        sb.append("\t at ");
                    }
                    sb.append(arg);
                }
                appendLogLine(sb.toString());
            }
        });
    }

    static void appendLogLine(String logLine) {
        writeToFile(logLine);
    }

    /**
     * Opens the file, appends one line and closes it for every entry, so nothing stays open
     * between writes.
     */
    private static void writeToFile(String logContent) {
        Writer writer = null;
        try {
            File parent = new File(logDir);
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // The file name is the current day as yyyy-MM-dd, so logging moves to a new file at
            // local midnight with no other bookkeeping.
            File file = new File(parent, DateUtils.formatDate(System.currentTimeMillis()));
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file, true);
            writer.write(logContent);
            writer.write("\n");
            writer.flush();
        } catch (IOException e) {
            // 注意：不要调用logException输出异常，避免死循环
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                // A failure on close is swallowed; the line has already been flushed by then.
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static void error(String tag, final Object... args) {
        // desc is only used for Aegis; the file path gets the raw args, so StackTraceElement items
        // keep their special prefix.
        StringBuilder desc = new StringBuilder();
        for (Object o : args) {
            desc.append(String.valueOf(o));
        }
        // 输出到文件
        if (fileLogEnabled) {
            logErrorToFile("MsePay.SDK." + tag, args);
        }
        // 输出到Console
        if (aegisEnabled) {
            // Aegis receives the prefixed tag plus a message that repeats it, e.g. error("b", "x")
            // sends tag MsePay.SDK.b with text "MsePay.SDK.b: x".
            desc.insert(0, "MsePay.SDK." + tag + ": ");
            Aegis.error("MsePay.SDK." + tag, desc.toString());
        } else {
            String userAction = "MsePay.SDK." + tag;
        }
    }

    public static void info(String tag, final Object... args) {
        StringBuilder desc = new StringBuilder();
        for (Object o : args) {
            desc.append(String.valueOf(o));
        }
        // 输出到文件
        if (fileLogEnabled) {
            logInfoToFile("MsePay.SDK." + tag, args);
        }
        // 输出到Console
        if (aegisEnabled) {
            desc.insert(0, "MsePay.SDK." + tag + ": ");
            Aegis.info("MsePay.SDK." + tag, desc.toString());
        } else {
            String userAction = "MsePay.SDK." + tag;
        }
    }

    private static void logDebugToFile(String tag, final Object... args) {
        enqueueLog(tag, "D:", args);
    }

    public static void logErrorToFile(String tag, final Object... args) {
        enqueueLog(tag, "E:", args);
    }

    public static void logInfoToFile(String tag, final Object... args) {
        enqueueLog(tag, "I:", args);
    }

    /**
     * Same steps as error and info, with D: on file lines and Aegis.debug for the console.
     */
    public static void debug(String tag, final Object... args) {
        StringBuilder desc = new StringBuilder();
        for (Object o : args) {
            desc.append(String.valueOf(o));
        }
        // 输出到文件
        if (fileLogEnabled) {
            logDebugToFile("MsePay.SDK." + tag, args);
        }
        // 输出到Console
        if (aegisEnabled) {
            desc.insert(0, "MsePay.SDK." + tag + ": ");
            Aegis.debug("MsePay.SDK." + tag, desc.toString());
        } else {
            String userAction = "MsePay.SDK." + tag;
        }
    }

    public static void logException(String tag, Exception e, final Object... args) {
        StringBuilder desc = new StringBuilder();
        for (Object o : args) {
            desc.append(String.valueOf(o));
        }
        // 输出到文件
        if (fileLogEnabled) {
            // File arguments are laid out as args, then e.toString(), then each frame. For
            // example, one arg and three frames give an array of five: the arg, the exception
            // text, then frames 0, 1 and 2.
            Object[] trace = e.getStackTrace();
            Object[] all = new Object[args.length + 1 + trace.length];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = e.toString();
            System.arraycopy(trace, 0, all, args.length + 1, trace.length);
            logErrorToFile("MsePay.SDK." + tag, all);
        }
        // 输出到Console
        if (aegisEnabled) {
            String userAction = "MsePay.SDK." + tag;
            // The console text is the tag, a colon, two spaces, the joined args, a comma, then the
            // full printStackTrace output including causes.
            desc.insert(0, userAction + ":  ");
            desc.append(", ");
            desc.append(getStackTraceString(e));
            Aegis.error("MsePay.SDK." + tag, desc.toString());
        } else {
            String userAction = "MsePay.SDK." + tag;
        }
    }

    /**
     * Returns "" for null; otherwise the same text printStackTrace prints, including any cause
     * chain.
     */
    public static String getStackTraceString(java.lang.Throwable tr) {
        if (tr == null) {
            return "";
        }

        java.io.StringWriter sw = new java.io.StringWriter();
        java.io.PrintWriter pw = new java.io.PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.close();
        return sw.toString();
    }

    /** 捕获crash的handler */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private static final String TAG = "d$b";

        /**
         * The default handler in place before this one was installed. Every crash is passed on to
         * it after reporting, so earlier handling still runs.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;

        /**
         * Construction itself installs the handler. install is its only caller, and each call
         * chains one more handler in front of the previous default.
         */
        private CrashHandler() {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // 设为默认的UncaughtExceptionHandler
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        public static void install() {
            new CrashHandler();
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                // Only crashes whose stack text mentions the SDK or Aegis packages are reported,
                // through logException with tag d$b.
                if (!isForeign(ex)) {
                    // 不是外部crash则发送
                    Exception e = ex instanceof Exception ? (Exception) ex : new Exception(ex);
                    // logException takes an Exception, so other throwables such as Errors were
                    // wrapped above. Copying the trace keeps the report on the original frames
                    // rather than on the wrapping line.
                    e.setStackTrace(ex.getStackTrace());
                    logException(TAG, e, ex.toString());
                }

            } catch (Throwable t) {
                // A failure while reporting is swallowed, so control still reaches the previous
                // handler below.
                t.printStackTrace();
            }
            /** 调用原先默认的crash处理方式 */
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }

        /**
         * Returns true (not ours) when the trace text is empty, and false when it contains either
         * package name anywhere, including in a cause or a message.
         */
        private boolean isForeign(Throwable ex) {
            // 发现是tencent和米付的代码，才进行上报
            String stackTraceString = getStackTraceString(ex);
            if (TextUtils.isEmpty(stackTraceString)) {
                return true;
            } else {
                if (stackTraceString.contains("com.tencent.msepay") || stackTraceString.contains("com.tencent.aegis")) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Every call installs another CrashHandler; MSEPayAPIImpl only calls this while sAppContext is
     * unset. The whole body is guarded, so a failure here never reaches the caller, and
     * aegisEnabled becomes true only after Aegis.init returns.
     */
    public static void init(Context context, boolean debuggable) {
        try {
            CrashHandler.install();
            if (debuggable) {
                // The uuid is kept in shared preferences, so the same id is reported across
                // launches. getNetworkType logs through this class while aegisEnabled is still
                // false, so its lines never reach Aegis.
                String uuid = NetworkUtils.getOrCreateUuid(context);
                String networkType = NetworkUtils.getNetworkType(context);
                NetType netType;
                // Maps NetworkUtils labels to Aegis types; any other label, such as "unknown" or
                // "unknown_" plus a code, becomes NetType.other.
                switch (networkType) {
                    case "wifi":
                        netType = NetType.wifi;
                        break;
                    case "2G":
                        netType = NetType.net2g;
                        break;
                    case "3G":
                        netType = NetType.net3g;
                        break;
                    case "4G":
                        netType = NetType.net4g;
                        break;
                    case "5G":
                        netType = NetType.net5g;
                        break;
                    case "6G":
                        netType = NetType.net6g;
                        break;
                    default:
                        netType = NetType.other;
                        break;
                }

                // 初始化控制台上报
                AegisUserConfig aegisUserConfig = new AegisUserConfig("YOUR_AEGIS_ID", uuid, "",
                        "1.0.4", false, netType);
                Aegis.init(aegisUserConfig);

                aegisEnabled = true;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
