/*
 * Maps a config key to a URL: getUrl scans items in order and returns the url of the first item
 * whose key equals the config's key, or null when none matches.
 */
package com.tencent.fennovex.config_impl.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.fennovex.config_impl.IConfigService;

@Keep
public class Router {

    public int version;

    public Item[] items;

    public String getUrl(IConfigService.Config config) {
        // The items array must be non-null; an empty array yields null.
        for (Item item : items) {
            if (TextUtils.equals(item.key, config.key)) {
                return item.url;
            }
        }
        return null;
    }

    @Keep
    public class Item {
        public String key;
        public String url;
        public String filter;
    }

}
