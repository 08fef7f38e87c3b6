/*
 * Maps a view class to the provider of its child index in the container. ExtToolbar and
 * ExtSmartRefreshLayout each get a provider that reads the owning helper's nav-bar state each time
 * it is asked.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

import com.tencent.fennovex.widget_impl.base.page.widget.ExtToolbar;
import com.tencent.fennovex.widget_impl.base.page.widget.refresh.ExtSmartRefreshLayout;

import java.util.HashMap;

class FlagProviderMap extends HashMap<Class, WidgetAttachHelper.FlagProvider> {

    WidgetAttachHelper helper;

    FlagProviderMap(WidgetAttachHelper helper) {
        super();
        this.helper = helper;
        put(ExtToolbar.class, new ToolbarFlagProvider(this));
        put(ExtSmartRefreshLayout.class, new RefreshFlagProvider(this));
    }
}
