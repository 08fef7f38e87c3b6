/*
 * Wraps an AttributionPlugin and gates it behind the scheduler's author interceptor. Each show
 * asks the interceptor to start the author step, and only if it continues does attribution's show
 * work run and an AuthorEvent get posted. Hide is forwarded to the wrapped plugin.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.tencent.fennovex.scheduler_impl.ISchedulerService;
import event.AuthorEvent;
import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;

public class MainAuthorPlugin extends BaseEventHandler {
    private AttributionPlugin attributionPlugin;
    private final ISchedulerService.AuthorInterceptor authorCallback;
    private final WidgetPage host4;

    public MainAuthorPlugin(WidgetPage page, ISchedulerService.AuthorInterceptor callback) {
        super(page);
        this.host4 = page;
        authorCallback = callback;
        // Building the wrapped plugin here starts its launch handling as soon as this plugin is
        // constructed, before any show.
        attributionPlugin = new AttributionPlugin(page);
    }

    @Override
    public void onShow() {
        super.onShow();
        authorCallback.mainActivityStartAuthor(new InterceptorCallback() {
            @Override
            public void onContinue(Postcard postcard) {
                attributionPlugin.onShow();
                // A zero delay queues the event post behind the current main-thread message, so it
                // runs after onContinue returns.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postEvent(new AuthorEvent(), true);
                    }
                }, 0);

            }

            @Override
            public void onInterrupt(Throwable throwable) {

            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        attributionPlugin.onHide();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
