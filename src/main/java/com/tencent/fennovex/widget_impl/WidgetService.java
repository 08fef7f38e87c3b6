/*
 * Holds the registered page listeners and forwards each page event to all of them. Before
 * forwarding, it records the scheme of the latest Fragment or WebViewPageStart event so that
 * getCurrentPageScheme can return it. PageInfo and Tabbar are created on first access and then
 * reused. Listeners are stored by hash code, so removing one needs an object with the same
 * hashCode as the one added.
 */
package com.tencent.fennovex.widget_impl;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.base.ShowScene;
import com.tencent.fennovex.widget_impl.confighelper.Tabbar;

import pagehost.PageHost;
import pageinfo.PageInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Route(path = "/widget/service/widget")
public class WidgetService extends BaseService implements IWidgetService {
    private PageInfo page;
    private Tabbar tabbar;
    /**
     * Keyed by listener.hashCode(); adding the same listener twice leaves a single entry.
     */
    private HashMap<Integer, PageListener> pageListeners = new HashMap<>();
    private String currentPageScheme;

    @Override
    public void invokePageListener(String scheme, ShowScene scene, @Nullable PageHost pageHost) {
        // Iterates a copy, so listeners may add or remove listeners from inside onPageEvent.
        Iterator<Map.Entry<Integer, PageListener>> it = new HashMap<>(pageListeners).entrySet().iterator();
        // Only Fragment and WebViewPageStart update the current scheme. Because this happens
        // before any listener runs, listeners already see the new value, and other scenes leave it
        // unchanged.
        switch (scene) {
            case Fragment:
            case WebViewPageStart:
                currentPageScheme = scheme;
                break;
            default:
        }
        while (it.hasNext()) {
            Map.Entry<Integer, PageListener> item = it.next();
            if (item.getValue() == null) {
                pageListeners.remove(item.getKey());
            }
            // Each listener gets its own WeakReference. When pageHost is null, that reference's
            // get() returns null.
            item.getValue().onPageEvent(scheme, scene, new WeakReference<>(pageHost));
        }
    }

    @Override
    public PageInfo page() {
        if (page == null)
            page = new PageInfo();
        return page;
    }

    @Override
    public Tabbar tabbar() {
        if (tabbar == null)
            tabbar = new Tabbar();
        return tabbar;
    }

    @Override
    public void addPageListener(PageListener listener) {
        pageListeners.put(listener.hashCode(), listener);
    }

    @Override
    public String getCurrentPageScheme() {
        return currentPageScheme;
    }

    @Override
    public void removePageListener(PageListener listener) {
        pageListeners.remove(Integer.valueOf(listener.hashCode()));
    }
}
