/*
 * Implements RequestHook's show by displaying the message as a short Android toast, using the
 * Context given at construction.
 */
package com.tencent.fennovex.widgetframework_impl;

import android.content.Context;
import android.widget.Toast;

import interceptor.RequestHook;

public class KToast implements RequestHook {
    private final Context context;

    public KToast(Context context) {
        this.context = context;
    }

    @Override
    public void show(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
