/*
 * Shows tips in tipsView in two ways. setTips writes the text directly and skips repeats. Queued
 * pendingTips are shown one per message, paced by scheduleWaitTips, whose what = 1 messages
 * TipsHandler turns into showNextTips plus another schedule. tipsView and workHandler must be
 * assigned from outside; with either still null, those calls return quietly.
 */
package com.tencent.could.huiyansdk.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.Queue;

public class ShowTipsHelper {
    public TextView tipsView;

    public String currentTips = "";
    public Queue<String> pendingTips;

    public volatile Handler workHandler;
    public HandlerThread workThread;


    public ShowTipsHelper() {
        pendingTips = new LinkedList<>();
        pendingTips.clear();
    }

    private void setTipsText(String text) {
        tipsView.setText(text);
    }

    /**
     * The comparison is only against text set here, so a tip shown by showNextTips leaves
     * currentTips unchanged.
     */
    public void setTips(String tips) {
        if (currentTips.equals(tips)) {
            return;
        }
        currentTips = tips;
        tipsView.setText(tips);
    }

    public final void scheduleWaitTips() {
        if (workHandler == null) {
            return;
        }

        try {
            Message msg = workHandler.obtainMessage();
            msg.what = 1;
            // The 1000 ms delay sets the gap between queued tips.
            workHandler.sendMessageDelayed(msg, 1000);
        } catch (Exception e) {
            DebugLogger.LoggerHolder.INSTANCE.logError("ShowTipsHelper",
                    "failed to send wait extra tips event" + e.getLocalizedMessage());
        }
    }

    public final void showNextTips() {
        if (tipsView == null) {
            return;
        } else if (pendingTips.size() <= 0) {
            return;
        }


        // The tip is taken off the queue on the calling thread, and the text change is posted to
        // the view's own thread.
        String next = pendingTips.poll();
        tipsView.post(() -> setTipsText(next));
    }
}
