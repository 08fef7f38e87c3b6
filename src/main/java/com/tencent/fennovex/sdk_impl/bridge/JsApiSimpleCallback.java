/*
 * Permission callback for the location-fetch bridge call. It keeps the JSApi, the method name and
 * the result callback until the permission request finishes. A grant forwards everything to
 * JSApi.fetchLocationStatic, and a denial falls back to PermissionDefaults.
 */
package com.tencent.fennovex.sdk_impl.bridge;

import permission.PermissionCallback;
import permission.PermissionDefaults;

import action.ActionBlock;

import java.util.List;

public final class JsApiSimpleCallback implements PermissionCallback {
    public final JSApi jsApi;
    public final String methodName;
    public final ActionBlock callback;

    public JsApiSimpleCallback(JSApi jsApi, String methodName, ActionBlock callback) {
        this.jsApi = jsApi;
        this.methodName = methodName;
        this.callback = callback;
    }

    @Override
    public void onDenied(List permissions, boolean all) {
        PermissionDefaults.onDenied(this, permissions, all);
    }

    @Override
    public final void onGranted(List permissions, boolean all) {
        // The argument order here differs from JsApiInvokeCallback: the method name comes before
        // the callback.
        JSApi.fetchLocationStatic(this.jsApi, this.methodName, this.callback, permissions, all);
    }
}
