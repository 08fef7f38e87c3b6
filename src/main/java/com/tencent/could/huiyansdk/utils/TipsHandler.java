/*
 * Runs on the given Looper and keeps the tip loop going: each what = 1 message shows the next
 * queued tip and schedules the next message. Other codes are ignored.
 */
package com.tencent.could.huiyansdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TipsHandler extends Handler {
    public final ShowTipsHelper helper;

    public TipsHandler(ShowTipsHelper showTipsHelper, Looper looper) {
        super(looper);
        this.helper = showTipsHelper;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            helper.showNextTips();
            helper.scheduleWaitTips();
        }
    }
}
