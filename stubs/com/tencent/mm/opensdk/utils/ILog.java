// Stand-in for the maker's messenger OpenSDK (com.tencent.mm.opensdk); the messenger app is not on this machine.
package com.tencent.mm.opensdk.utils;

public interface ILog {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
