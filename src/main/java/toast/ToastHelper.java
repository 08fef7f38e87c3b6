/*
 * Shows a text toast through FTToast.makeTextToast, with 3000 as its third argument, run via
 * MainThreadExecutor.runOnMainThread. A null context only logs a warning and shows nothing.
 */
package toast;

import android.content.Context;

import com.tencent.fennovex.password.base.widget.toast.FTToast;

import logging.Logger3;

import app.system.MainThreadExecutor;

public abstract class ToastHelper {
    public static void showToast(Context context, String message) {
        if (context == null) {
            Logger3.warn("context == null??");
            return;
        }

        MainThreadExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FTToast
                        .makeTextToast(context, message, 3000)
                        .show();
            }
        });
    }
}
