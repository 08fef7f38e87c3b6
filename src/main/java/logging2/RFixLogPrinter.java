/*
 * Forwards already formatted log messages from the AbsLog interface to the static RFixLog methods,
 * picking the RFixLog call that matches each Level; b handles plain messages and c the variant
 * that carries a Throwable.
 */
package logging2;

import com.tencent.rdelivery.dependency.AbsLog;
import com.tencent.rfix.loader.log.RFixLog;

/**
 * GarlaRiaLog的代理日志输出
 */
public class RFixLogPrinter extends AbsLog {

    @Override
    public void b(String tag, Level level, String formatedString) {
        // Each Level maps one-to-one onto RFixLog v, d, i, w or e; a Level outside these five
        // cases writes nothing, and a null level throws NullPointerException from the switch.
        switch (level) {
            case VERBOSE:
                RFixLog.v(tag, formatedString);
                break;
            case DEBUG:
                RFixLog.d(tag, formatedString);
                break;
            case INFO:
                RFixLog.i(tag, formatedString);
                break;
            case WARN:
                RFixLog.w(tag, formatedString);
                break;
            case ERROR:
                RFixLog.e(tag, formatedString);
                break;
        }
    }

    @Override
    public void c(String tag, Level level, String formatedString, Throwable throwable) {
        // Same mapping as b, with the throwable passed through to RFixLog alongside the message.
        switch (level) {
            case VERBOSE:
                RFixLog.v(tag, formatedString, throwable);
                break;
            case DEBUG:
                RFixLog.d(tag, formatedString, throwable);
                break;
            case INFO:
                RFixLog.i(tag, formatedString, throwable);
                break;
            case WARN:
                RFixLog.w(tag, formatedString, throwable);
                break;
            case ERROR:
                RFixLog.e(tag, formatedString, throwable);
                break;
        }
    }

}
