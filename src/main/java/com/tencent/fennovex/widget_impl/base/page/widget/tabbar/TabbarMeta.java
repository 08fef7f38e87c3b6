/*
 * Plain data model for the tab bar, filled from JSON config by Tabbar: a version, a style, a
 * default index and an ordered array of tab items. Tabbar filters and reorders items in place, and
 * each item's groupId links the tab to a URL group used for navigation.
 */
package com.tencent.fennovex.widget_impl.base.page.widget.tabbar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.fennovex.url_impl.IUrlService;

import router2.ServiceLocator;

@Keep
public class TabbarMeta {

    public int version;

    /**
     * Starts empty rather than null, so the loops here and in Tabbar run zero times when nothing
     * assigns it.
     */
    public Item[] items = new Item[] {};

    public Style style;

    public int defaultIndex;

    @Keep
    public static class Item {
        public String icon;
        public String iconSelected;
        public String text;
        public String pageKey;
        public String elementKey;
        public String scheme;
        public String action;
        public String whatsNewId;

        public String groupId;

        public String scheme() {
            // Resolves the raw scheme field through the URL service's domainUrl on every call.
            return ServiceLocator.get(IUrlService.class).domainUrl(this.scheme);
        }
    }

    @Keep
    public static class Style {

        public String bgColor;

        public String bgImage;

        public String normalColor;

        public String highlightColor;

        public int divideLine;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < items.length; i++) {
            // Produces the tab texts with a trailing separator, e.g. "Home, Mine, ", which Tabbar
            // logs after each filter step.
            sb.append(items[i].text + ", ");
        }
        return sb.toString();
    }

    public boolean contansTab(@NonNull String groupId) {
        for (int i = 0; i < items.length; i++) {
            // Exact match only; items with a null groupId never match.
            if (groupId.equals(items[i].groupId)) {
                return true;
            }
        }
        return false;
    }
}
