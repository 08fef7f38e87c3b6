/*
 * Each method prepends the fixed prefix to the tag and calls the matching IRLog level (d, e, w, i,
 * v). The Throwable variants pass the throwable through as a third argument.
 */
package galderel;

import com.tencent.raft.standard.log.IRLog;

import tallanor.AppComponents;

/**
 * Static logging facade that prefixes every tag with "GaldeRel." and forwards to the app logger.
 */
public class GaldeRelLog {

    public static void debug(String tag, String message) {
        // For example, tag "Download" is logged as "GaldeRel.Download".
        GaldeRelLog.logger().d("GaldeRel." + tag, message);
    }

    public static void error(String tag, String message) {
        GaldeRelLog.logger().e("GaldeRel." + tag, message);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        GaldeRelLog.logger().e("GaldeRel." + tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        GaldeRelLog.logger().w("GaldeRel." + tag, message);
    }

    public static void info(String tag, String message) {
        GaldeRelLog.logger().i("GaldeRel." + tag, message);
    }

    public static void infoWithThrowable(String tag, String message, Throwable throwable) {
        GaldeRelLog.logger().i("GaldeRel." + tag, message, throwable);
    }

    public static void verbose(String tag, String message) {
        GaldeRelLog.logger().v("GaldeRel." + tag, message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        GaldeRelLog.logger().w("GaldeRel." + tag, message, throwable);
    }

    public static void debugWithThrowable(String tag, String message, Throwable throwable) {
        GaldeRelLog.logger().d("GaldeRel." + tag, message, throwable);
    }

    /**
     * Looks up the logger through AppComponents.Instance on every call instead of caching it, so
     * each message goes to whatever logger that holder returns at that moment.
     */
    private static IRLog logger() {
        return AppComponents.Instance.getLogger();
    }
}
