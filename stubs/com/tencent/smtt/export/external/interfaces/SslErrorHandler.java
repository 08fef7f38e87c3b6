// Stand-in for the X5 web core's certificate error handler (outside code, not rebuilt).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
