/*
 * Renders a throwable's full stack trace, including its causes, into a string by printing it into
 * a PrintWriter over a StringWriter.
 */
package app.util5;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class StackTraces {

    /**
     * 获取异常堆栈信息
     */
    public static String getStackTraceText(Throwable throwable) {
        String text;
        StringWriter errors = null;
        PrintWriter pw = null;

        try {
            errors = new StringWriter();
            pw = new PrintWriter(errors);
            throwable.printStackTrace(pw);
            // Read before the finally block closes both writers.
            text = errors.toString();
        } finally {
            try {
                if (errors != null) {
                    errors.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (pw != null) {
                pw.close();
            }
        }

        return text;
    }
}
