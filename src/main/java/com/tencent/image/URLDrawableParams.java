/*
 * Holds the shared settings for loading URL drawables: screen density and size taken from the
 * context, cache and decode switches, bitmap config, and a per-schema decoder cache filled lazily
 * from the subclass factory.
 */
package com.tencent.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.util.MQLruCache;

import imaging.FileDecoder;
import imaging.ImageDecoder;

import java.util.HashMap;
import java.util.Hashtable;

public abstract class URLDrawableParams {
    int mDensityDpi = 160;
    int mMaxCacheBytes = 5242880;
    public MQLruCache mCache = null;
    public boolean mCacheEnabled = true;
    public boolean mDecodeEnabled = true;
    public Bitmap.Config mConfig = Bitmap.Config.ARGB_8888;
    public boolean mAllowRecycle = true;
    private Hashtable mDecoders = new Hashtable();
    HashMap mHeaders = new HashMap();
    public int mScreenWidth;
    public int mScreenHeight;

    protected abstract ImageDecoder createDecoder(String str);

    protected abstract Drawable createFailedDrawable();

    protected abstract Drawable createLoadingDrawable();

    /**
     * The density default is replaced by the real display density here.
     */
    public URLDrawableParams(Context ctx) {
        this.mDensityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        this.mScreenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        this.mScreenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the cached decoder for a schema, or else asks createDecoder, falling back to
     * FileDecoder for "file" in any letter case. Only non-null decoders are cached, so a schema
     * with no decoder is asked for again on each call.
     */
    ImageDecoder getDecoder(String schema) {
        ImageDecoder decoder = (ImageDecoder) this.mDecoders.get(schema);
        if (decoder == null) {
            ImageDecoder decoder2 = createDecoder(schema);
            if (decoder2 == null && "file".equalsIgnoreCase(schema)) {
                decoder2 = new FileDecoder();
            }
            if (decoder2 != null) {
                this.mDecoders.put(schema, decoder2);
                return decoder2;
            }
            return decoder2;
        }
        return decoder;
    }
}
