/*
 * Permission callback for the image-saving bridge call. It holds the call's arguments until the
 * permission request finishes. If permission is granted, the stored arguments go to
 * JSApi.saveImageStatic. If it is denied, the denial goes to PermissionDefaults.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import permission.PermissionCallback;
import permission.PermissionDefaults;

import action.ActionBlock;

import java.util.List;

/**
 * Fields are fixed at construction so that the granted path can replay exactly the original
 * request.
 */
public final class JsApiInvokeCallback implements PermissionCallback {
    public final JSApi jsApi;
    public final ActionBlock callback;
    public final String methodName;
    public final String callbackKey;

    public JsApiInvokeCallback(JSApi jsApi, ActionBlock callback, String methodName, String callbackKey) {
        this.jsApi = jsApi;
        this.callback = callback;
        this.methodName = methodName;
        this.callbackKey = callbackKey;
    }

    @Override
    public void onDenied(List permissions, boolean all) {
        PermissionDefaults.onDenied(this, permissions, all);
    }

    @Override
    public final void onGranted(List permissions, boolean all) {
        // Sends the granted permission list and the all flag along with the stored values, so
        // JSApi decides how to proceed.
        JSApi.saveImageStatic(this.jsApi, this.callback, this.methodName, this.callbackKey, permissions, all);
    }
}
