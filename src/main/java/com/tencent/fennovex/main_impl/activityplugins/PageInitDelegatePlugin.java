/*
 * Subscribes to PageInitEvent on each show and, on any event it receives, asks the shared
 * PageInitPlugin to preload pages.
 */
package com.tencent.fennovex.main_impl.activityplugins;

import android.content.Context;

import event.PageInitEvent;
import app.widget.page.WidgetPage;
import app.event.BaseEventHandler;

public class PageInitDelegatePlugin extends BaseEventHandler {
    private final Context context;
    private final PageInitPlugin pageInitPlugin;

    public PageInitDelegatePlugin(Context context, WidgetPage page, PageInitPlugin pageInitPlugin) {
        super(page);
        this.context = context;
        this.pageInitPlugin = pageInitPlugin;
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
        // The event object is not checked, so every delivered event triggers a preload.
        pageInitPlugin.preloadPages();
    }

    @Override
    public void onShow() {
        super.onShow();
        subscribe(PageInitEvent.class, false);
    }

}
