/* Stand-in for the hot-fix SDK RFix (com.tencent.rfix, the maker's; its patch server is outside, so no patch is ever found). Called members only. */
package com.tencent.rfix.loader.log;

public interface IRFixLog {
    void v(String tag, String content);

    void d(String tag, String content);

    void i(String tag, String content);

    void w(String tag, String content);

    void e(String tag, String content);

    void w(String tag, String content, Throwable throwable);

    void e(String tag, String content, Throwable throwable);
}
