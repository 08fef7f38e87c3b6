/*
 * Default failure callback: logs the message, then releases the loader's request through its
 * Destroyer, if one is set, using the loader's request id.
 */
package com.tencent.luggage.wxa.icon;

import androidx.annotation.CallSuper;

import com.tencent.luggage.wxa.util.Log2;

public class IconLoadErrorHandler {
    /**
     * Marked CallSuper so that overriding handlers still perform the release.
     */
    @CallSuper
    public void onLoadFailed(String errorMessage, IconLoader loader) {
        Log2.log("IconLoadErrorHandler ", "setTabBarFail: " + errorMessage);
        if (loader.getDestroyer() != null) {
            loader.getDestroyer().destroy(loader.getRequestId());
        }
    }
}
