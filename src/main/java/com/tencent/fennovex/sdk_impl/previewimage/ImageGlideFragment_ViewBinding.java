/*
 * Binds ImageGlideFragment's views: the constructor finds the required container in the inflated
 * layout and stores it in mPagerWrap, and unbind clears that field again.
 */
package com.tencent.fennovex.sdk_impl.previewimage;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import app.jsbridge2.ViewIds;

public class ImageGlideFragment_ViewBinding implements Unbinder {

    public ImageGlideFragment target;

    @UiThread
    public ImageGlideFragment_ViewBinding(final ImageGlideFragment target, final View source) {
        this.target = target;
        target.mPagerWrap = Utils.findRequiredViewAsType(source, ViewIds.containerId, "field 'mPagerWrap'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        final ImageGlideFragment target = this.target;
        // Clearing target first makes any later unbind call do nothing.
        this.target = null;
        if (target != null) {
            target.mPagerWrap = null;
        }
    }

}
