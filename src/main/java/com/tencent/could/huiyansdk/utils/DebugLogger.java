/*
 * Shared logger whose enabled switch gates logError, which forwards to AiLog; ThreadPoolUtil reads
 * the same flag directly.
 */
package com.tencent.could.huiyansdk.utils;

import com.tencent.could.component.common.ai.log.AiLog;

public class DebugLogger {
    public boolean enabled = true;
    public boolean verbose = false;

    public static final class LoggerHolder {
        public static final DebugLogger INSTANCE = new DebugLogger();
    }

    public void logError(String tag, String message) {
        if (!enabled) {
            return;
        }

        AiLog.error(tag, message);
    }
}
