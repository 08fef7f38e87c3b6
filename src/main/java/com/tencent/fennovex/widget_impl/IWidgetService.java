/*
 * Defines the widget service contract. Listeners register for page events, invokePageListener
 * sends an event out to them, and accessors expose the shared page info, the tab bar config and
 * the scheme of the latest page. PageListener receives the page host only through a weak
 * reference.
 */
package com.tencent.fennovex.widget_impl;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.base.ShowScene;
import com.tencent.fennovex.widget_impl.confighelper.Tabbar;

import pagehost.PageHost;
import pageinfo.PageInfo;

import java.lang.ref.WeakReference;

public interface IWidgetService extends IProvider {
    void addPageListener(PageListener listener);

    void invokePageListener(String scheme, ShowScene scene, @Nullable PageHost pageHost);

    Context getContext();

    PageInfo page();

    Tabbar tabbar();

    String getCurrentPageScheme();

    void removePageListener(PageListener pageListener);

    interface PageListener {
        void onPageEvent(String scheme, ShowScene scene, @Nullable WeakReference<PageHost> pageHostWeakReference);
    }
}
