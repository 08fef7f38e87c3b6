/*
 * Formats a slice of a throwable's stack trace as newline-separated text. One variant prints whole
 * frames, optionally preceded by extra info taken from a MonitorTask. The other prints each frame
 * as class.method with a source label and no line number.
 */
package app.util;

import android.text.TextUtils;

import app.util4.Log2;

import cache3.MonitorTask;

import com.tencent.qmethod.pandoraex.core.e;

public abstract class StackTraces {
    /**
     * Any Throwable from e.o is logged and treated as no info. Non-empty info gets a newline so
     * the frames start on their own line.
     */
    private static String extraStackInfo(MonitorTask reportItem) {
        String extraStackInfo = "";
        try {
            extraStackInfo = e.o(reportItem);
        } catch (Throwable e) {
            Log2.d("StackUtils", "Error while getting extra stack info for reportItem", e);
            extraStackInfo = "";
        }
        if (!TextUtils.isEmpty(extraStackInfo)) {
            extraStackInfo = extraStackInfo + "\n";
        }
        return extraStackInfo;
    }


    /**
     * Same output as formatStackWithInfo with no report item, so only the frames are printed.
     */
    public static String formatStack(Throwable throwable, int s2r, int count) {
        return formatStackWithInfo(throwable, s2r, count, null);
    }

    public static String formatStackWithInfo(Throwable throwable, int s2r, int count, MonitorTask reportItem) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] stacks = throwable.getStackTrace();
        StringBuilder sb = new StringBuilder();
        sb.append(extraStackInfo(reportItem));
        // The window starts at index s2r and holds up to count frames, clipped to the stack. For
        // example, s2r=2, count=5 and 4 frames give end=min(7,4)=4, so frames 2 and 3 are printed.
        // An s2r at or past the stack length gives empty output, and s2r must not be negative.
        int end = Math.min(count + s2r, stacks.length);
        for (int i = s2r; i < end; i++) {
            sb.append(stacks[i]);
            sb.append("\n");
        }
        return sb.toString();
    }

    public static String formatStackNames(Throwable throwable, int s2r, int count) {
        if (throwable == null) {
            return "";
        }
        StackTraceElement[] stacks = throwable.getStackTrace();
        StringBuilder sb = new StringBuilder();
        int end = Math.min(count + s2r, stacks.length);
        for (int i = s2r; i < end; i++) {
            StackTraceElement element = stacks[i];
            sb.append(element.getClassName());
            sb.append(".");
            sb.append(element.getMethodName());
            sb.append(frameSourceLabel(element));
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * The label follows the usual trace style: native frames first, then the file name or
     * "(Unknown Source)".
     */
    private static String frameSourceLabel(StackTraceElement element) {
        if (element.isNativeMethod()) {
            return "(Native Method)";
        }
        String fileName = element.getFileName();
        return fileName != null ? "(" + fileName + ")" : "(Unknown Source)";
    }

}
