/*
 * Base type for icon loaders: each subclass implements `load` to turn `source` into a Bitmap and
 * reports through `deliver` or `errorHandler`. Both default handlers pass `requestId` to the
 * Destroyer, so `setRequestId` and `setDestroyer` belong before `load`. `detach` clears the result
 * handler so that a late delivery is dropped.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.plugin.appbrand.AppBrandRuntime;

public abstract class IconLoader {
    /**
     * Volatile because `deliver` can run on a worker thread while `detach` or `setResultHandler`
     * runs on another.
     */
    protected volatile @Nullable IconResultHandler resultHandler;
    String source;
    IconLoadErrorHandler errorHandler;
    /**
     * Stays null when the two-argument constructor is used, so loaders that read `runtime` need
     * the three-argument one.
     */
    AppBrandRuntime runtime;
    private Destroyer destroyer;
    /**
     * Stays -1 until `setRequestId` is called, and is handed unchanged to the Destroyer.
     */
    private int requestId = -1;
    
    public void setRequestId(int id) {
        requestId = id;
    }
    
    public String getSource() {
        // An empty string is treated the same as a missing source.
        if (source == null || source.isEmpty()) {
            return null;
        }
        return source;
    }

    public IconLoader(@NonNull String source, @NonNull IconLoadErrorHandler errorHandler, AppBrandRuntime runtime) {
        this.source = source;
        this.runtime = runtime;
        this.errorHandler = errorHandler;
    }

    public IconLoader(@NonNull String source, @NonNull IconLoadErrorHandler errorHandler) {
        this.source = source;
        this.errorHandler = errorHandler;
    }

    public void setDestroyer(Destroyer callback) {
        this.destroyer = callback;
    }

    public void setResultHandler(@Nullable IconResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    protected void deliver(Bitmap bitmap) {
        // Reading the field once into a local means a `detach` between the null check and the call
        // cannot cause a NullPointerException.
        final IconResultHandler handler = this.resultHandler;
        if (null != handler) {
            handler.onIconLoaded(bitmap, this);
        }
    }

    public abstract void load();

    public interface Destroyer {
        void destroy(int id);
    }
    
    public @Nullable Destroyer getDestroyer() {
        return this.destroyer;
    }
    
    public int getRequestId() {
        return requestId;
    }

    public void detach() {
        resultHandler = null;
    }
}
