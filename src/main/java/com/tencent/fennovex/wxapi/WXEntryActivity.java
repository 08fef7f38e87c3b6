/*
 * Receives WeChat callbacks through the scheme-entry base activity, first recording the launching
 * intent as pending in two separate handler companions, and reports each user interaction to a
 * monitor.
 */
package com.tencent.fennovex.wxapi;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.wxapi.WXEntryHandler;
import app.wxentry.WxEntryHandler;

import com.tencent.fennovex.splash.SchemeEntryActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;

/**
 * 微信回调
 */
public class WXEntryActivity extends SchemeEntryActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both stores happen before super.onCreate, so the intent is already pending when the base
        // activity's creation logic runs.
        WxEntryHandler.Companion.setPendingIntent(getIntent());
        // OperatingService hands the answer to both handlers' callbacks (pages' cache.PageRegistry ones too).
        WXEntryHandler.Companion.setPendingIntent(getIntent());
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onUserInteraction() {
        // The monitor is notified before the default interaction handling.
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
