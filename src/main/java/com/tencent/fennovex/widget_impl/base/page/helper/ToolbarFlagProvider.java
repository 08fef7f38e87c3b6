/*
 * Returns the toolbar's child index, the mirror of RefreshFlagProvider: 1 when the nav bar is
 * always shown, otherwise 0.
 */
package com.tencent.fennovex.widget_impl.base.page.helper;

class ToolbarFlagProvider implements WidgetAttachHelper.FlagProvider {
    FlagProviderMap map;

    ToolbarFlagProvider(FlagProviderMap map) {
        this.map = map;
    }

    @Override
    public int get() {
        return map.helper.pageModel.navState.isNavBarAlwaysShown() ? 1 : 0;
    }
}
