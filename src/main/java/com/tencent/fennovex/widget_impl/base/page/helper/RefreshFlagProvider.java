/*
 * Returns the refresh layout's child index in the container: 0 when the nav bar is always shown,
 * otherwise 1.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

class RefreshFlagProvider implements WidgetAttachHelper.FlagProvider {
    FlagProviderMap map;

    RefreshFlagProvider(FlagProviderMap map) {
        this.map = map;
    }

    @Override
    public int get() {
        return map.helper.pageModel.navState.isNavBarAlwaysShown() ? 0 : 1;
    }
}
