/* Stand-in for the privacy-monitor SDK (com.tencent.qmethod, the maker's, not served): called members only. */
package com.tencent.qmethod.monitor.network;

public class f_2 {
    /** The network config in force. */
    public static final f_2 e = new f_2();

    private volatile String url = "https://127.0.0.1/";

    /** The report server URL. */
    public String a() {
        return url;
    }
}
