/* Stand-in for the remote-config SDK RDelivery (com.tencent.rdelivery, the maker's; its server is outside): called members only. */
package com.tencent.rdelivery.dependency;

public abstract class AbsLog {
    public enum Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    /** Writes one line. */
    public abstract void b(String tag, Level level, String msg);

    /** Writes one line with a throwable. */
    public abstract void c(String tag, Level level, String msg, Throwable throwable);

    public void debug(String tag, String msg) {
        b(tag, Level.DEBUG, msg);
    }
}
