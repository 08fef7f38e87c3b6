/*
 * WebChromeClient that forwards only ERROR-level JavaScript console messages to Logger2.error and
 * logs when a page reaches full progress. The full-progress log is delayed one second on a
 * single-thread executor owned by each instance, and a newer 100 cancels the pending one, so
 * repeated 100 reports within that second produce a single info line.
 */
package com.tencent.msepay.sdk.utils;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WebChromeLogClient extends WebChromeClient {

    private static final String TAG = "a";

    private final ScheduledExecutorService executor = newExecutor();
    private ScheduledFuture<?> progressTask = null;

    /**
     * One worker whose core thread may time out after one idle second, so an idle client holds no
     * thread.
     */
    private static ScheduledExecutorService newExecutor() {
        ScheduledThreadPoolExecutor e = new ScheduledThreadPoolExecutor(1);
        e.setKeepAliveTime(1, TimeUnit.SECONDS);
        e.allowCoreThreadTimeOut(true);
        return e;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);

        switch (consoleMessage.messageLevel()) {
            case ERROR:
                // The error text reads "lineNumber: N,  message: ...,  sourceId: ...", with the
                // separators inside the arguments.
                Logger2.error(TAG, "lineNumber: " + consoleMessage.lineNumber(),
                        ",  message: " + consoleMessage.message(), ",  sourceId: " + consoleMessage.sourceId());
                break;
            default:
                break;
        }

        // 返回true表示消息已经被处理
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (newProgress == 100) {
            if (progressTask != null) {
                // cancel(true) also interrupts the log task if it is already running.
                progressTask.cancel(true);
                progressTask = null;
            }
            progressTask = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    // newProgress is always 100 here, because scheduling only happens in that
                    // branch.
                    Logger2.info(TAG, "onProgressChanged, newProgress = " + newProgress);
                }
            }, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

}
