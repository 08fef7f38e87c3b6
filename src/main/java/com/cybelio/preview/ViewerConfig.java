/*
 * Holds the settings the preview viewer reads: image loader, item list, colors, spacing, progress
 * delay, limits and paging behaviour. The fields are set directly; the constructor supplies
 * defaults, reset puts most of them back, and copyFrom copies every field from another config.
 */
package com.cybelio.preview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.viewpager.widget.ViewPager;

import callbacks.ConfigHolder;
import callbacks.ImageLoader;

import java.util.List;

public class ViewerConfig {
    public ImageLoader imageLoader;
    public int startIndex;
    public int spacing, indicatorColor, backgroundColor;
    public Drawable placeholder;
    /**
     * Boxed fields use null for "not set"; for example tintColor tints the progress bar only when
     * non-null.
     */
    public Integer tintColor, limit;
    public int padding, offset;
    /**
     * Negative hides the page progress bar, 0 shows it at once, and a positive value shows it
     * after that delay if no image has loaded.
     */
    public long delayMillis;
    public ConfigHolder holder;
    public Boolean enabled;
    public boolean interactive, zoomable, loop;
    /**
     * Its size is the page count and each element is passed to imageLoader unchanged; null means
     * zero pages.
     */
    public List items;
    public Long timeoutMillis;
    public ViewPager.OnPageChangeListener pageListener;
    boolean defaultFlag;

    public ViewerConfig() {
        startIndex = 0;
        spacing = 9;
        indicatorColor = Color.WHITE;
        backgroundColor = 0xffaaaaaa;
        delayMillis = 100;
        interactive = true;
        offset = 0;
        padding = 0;
        zoomable = true;
        loop = false;
        defaultFlag = true;
    }

    public void copyFrom(ViewerConfig src) {
        // A null source leaves this config untouched; references such as items, placeholder and
        // the listeners end up shared with the source.
        if (src == null) return;
        imageLoader = src.imageLoader;
        startIndex = src.startIndex;
        spacing = src.spacing;
        indicatorColor = src.indicatorColor;
        backgroundColor = src.backgroundColor;
        placeholder = src.placeholder;
        tintColor = src.tintColor;
        delayMillis = src.delayMillis;
        holder = src.holder;
        enabled = src.enabled;
        interactive = src.interactive;
        items = src.items;
        offset = src.offset;
        timeoutMillis = src.timeoutMillis;
        limit = src.limit;
        padding = src.padding;
        zoomable = src.zoomable;
        loop = src.loop;
        defaultFlag = src.defaultFlag;
        pageListener = src.pageListener;
    }

    /**
     * Restores the constructor's defaults and clears the reference fields; interactive keeps its
     * current value.
     */
    void reset() {
        imageLoader = null;
        startIndex = 0;
        spacing = 9;
        indicatorColor = Color.WHITE;
        backgroundColor = 0xffaaaaaa;
        placeholder = null;
        tintColor = null;
        delayMillis = 100;
        holder = null;
        enabled = null;
        items = null;
        offset = 0;
        timeoutMillis = null;
        limit = null;
        padding = 0;
        zoomable = true;
        loop = false;
        defaultFlag = true;
        pageListener = null;
    }
}
