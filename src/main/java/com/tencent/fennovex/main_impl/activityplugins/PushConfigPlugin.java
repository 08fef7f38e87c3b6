/*
 * Subscribes to PluginEvent on each show and, when an event arrives, turns off pulling up other
 * apps and push debug logging for the stored context.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.content.Context;

import com.tencent.android.tpush.XGPushConfig;
import event.PluginEvent;
import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;

public class PushConfigPlugin extends BaseEventHandler {
    private final Context context;

    public PushConfigPlugin(Context context, WidgetPage page) {
        super(page);
        this.context = context;
    }

    @Override
    public void onEvent2(Object event) {
        super.onEvent2(event);
        // Both settings are applied again on every event, each time with false.
        XGPushConfig.enablePullUpOtherApp(context, false);
        // 开关Push调试日志
        XGPushConfig.enableDebug(context, false);
    }

    @Override
    public void onShow() {
        super.onShow();
        subscribe(PluginEvent.class, false);
    }
}
