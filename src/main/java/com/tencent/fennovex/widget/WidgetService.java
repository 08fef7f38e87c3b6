/*
 * Passes page-change reports to registered listeners and remembers the scheme of the last fragment
 * or web page start, which getCurrentPageScheme returns. The StyleResolver is created on first
 * request and reused afterwards.
 */
package com.tencent.fennovex.widget;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.base.PageScene;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.style.StyleResolver;
import page.PageHost;

@Route(path = "/widget/service/widget")
public class WidgetService extends BaseService implements IWidgetService {
    /**
     * Keyed by the listener's hashCode, so registering the same listener twice keeps one entry,
     * and two distinct listeners with equal hash codes replace each other.
     */
    private HashMap<Integer, PageListener> pageListeners = new HashMap<>();
    private StyleResolver page;
    private String currentPageScheme;

    @Override
    public void addPageListener(PageListener listener) {
        pageListeners.put(listener.hashCode(), listener);
    }

    @Override
    public void invokePageListener(@Nullable String scheme, PageScene scene , @Nullable PageHost pageHost) {
        // Iterating over a copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException; such changes take effect on the next call.
        Iterator<Map.Entry<Integer, PageListener>> iterator = new HashMap<>(pageListeners).entrySet().iterator();
        // Other scenes notify listeners but leave the stored scheme as it was.
        if(scene.equals(PageScene.ShowScene.Fragment) || scene.equals(PageScene.ShowScene.WebViewPageStart)) {
            currentPageScheme = scheme;
        }
        while (iterator.hasNext()) {
            Map.Entry<Integer, PageListener> entry = iterator.next();
            if(entry.getValue() == null) {
                pageListeners.remove(entry.getKey());
            }
            entry.getValue().onPageChanged(scheme,scene, new WeakReference<PageHost>(pageHost));
        }
    }

    @Override
    public StyleResolver page() {
        if (page == null) {
            page = new StyleResolver();
        }
        return page;
    }

    @Override
    public void removePageListener(PageListener listener) {
        pageListeners.remove(listener.hashCode());
    }

    @Override
    public String getCurrentPageScheme() {
        return currentPageScheme;
    }
}
