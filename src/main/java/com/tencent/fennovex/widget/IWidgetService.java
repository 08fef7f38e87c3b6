/*
 * Service contract, provided through ARouter as an IProvider, for tracking pages. Callers report a
 * scheme, scene and host, and registered PageListener objects are told of each change with the
 * host behind a weak reference. It also exposes the current scheme, a StyleResolver and a Context.
 */
package com.tencent.fennovex.widget;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.base.PageScene;

import java.lang.ref.WeakReference;

import app.style.StyleResolver;
import page.PageHost;

public interface IWidgetService extends IProvider {
    String getCurrentPageScheme();

    void addPageListener(PageListener listener);

    void invokePageListener(@Nullable String scheme, PageScene scene , @Nullable PageHost pageHost);

    StyleResolver page();

    void removePageListener(PageListener listener);

    interface PageListener {
        void onPageChanged(String pageScheme, PageScene scene , WeakReference<PageHost> weakReference);
    }

    Context getContext();
}
