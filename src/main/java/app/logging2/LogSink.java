/*
 * Combines the two adapter interfaces with a configure step that applies a log configuration.
 */
package app.logging2;

import com.tencent.tddiag.logger.TDLogConfig;
import com.tencent.tddiag.protocol.LoggerAdapter;

import logging.LogAppender;

public interface LogSink extends LogAppender,LoggerAdapter {
    void configure(TDLogConfig logConfig);
}
