/* Stand-in for the biometric-key SDK SOTER (com.tencent.soter, the maker's, a device service): this device has no secure key hardware, so every flow answers "not supported". Called members only. */
package com.tencent.soter.core.model;

public interface ISoterLogger {
    void v(String tag, String msg, Object... args);

    void d(String tag, String msg, Object... args);

    void i(String tag, String msg, Object... args);

    void w(String tag, String msg, Object... args);

    void e(String tag, String msg, Object... args);

    void printErrStackTrace(String tag, Throwable tr, String msg);
}
