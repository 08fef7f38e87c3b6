// Stand-in for the X5 web core's certificate error (outside code, not rebuilt): the system one's.
package com.tencent.smtt.export.external.interfaces;

public class SslError {
    private final android.net.http.SslError error;

    public SslError(android.net.http.SslError error) {
        this.error = error;
    }

    public int getPrimaryError() {
        return error.getPrimaryError();
    }

    public String getUrl() {
        return error.getUrl();
    }

    @Override
    public String toString() {
        return error.toString();
    }
}
