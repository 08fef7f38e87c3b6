/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.log;

public interface IRLog {
    void log(String tag, int level, String msg);

    void log(String[] tag, int level, String msg, Throwable tr);

    void log(String tag, int level, String msg, Object... params);

    void log(String tag, int level, String msg, Throwable e);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void v(String[] tag, String msg, Throwable tr);

    void d(String[] tag, String msg, Throwable tr);

    void i(String[] tag, String msg, Throwable tr);

    void w(String[] tag, String msg, Throwable tr);

    void e(String[] tag, String msg, Throwable tr);

    void v(String tag, String msg, Throwable e);

    void d(String tag, String msg, Throwable e);

    void i(String tag, String msg, Throwable e);

    void w(String tag, String msg, Throwable e);

    void e(String tag, String msg, Throwable e);

    void v(String tag, String msg, Object... params);

    void d(String tag, String msg, Object... params);

    void i(String tag, String msg, Object... params);

    void w(String tag, String msg, Object... params);

    void e(String tag, String msg, Object... params);

    boolean isColorLevel();

    void flushLog();
}
