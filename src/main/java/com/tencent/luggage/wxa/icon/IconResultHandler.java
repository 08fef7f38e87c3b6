/*
 * Default success callback: ignores the bitmap and releases the loader's request through its
 * Destroyer. Overrides must call super (CallSuper) so that the release still happens.
 */
package com.tencent.luggage.wxa.icon;

import android.graphics.Bitmap;

import androidx.annotation.CallSuper;

public class IconResultHandler {
    @CallSuper
    public void onIconLoaded(Bitmap bitmap, IconLoader loader) {
        if (loader != null) {
            if (loader.getDestroyer() != null) {
                loader.getDestroyer().destroy(loader.getRequestId());
            }
        }
    }
}
