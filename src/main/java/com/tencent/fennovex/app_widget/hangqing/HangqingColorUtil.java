/*
 * Turns a colour resource id into a colour value, using the application context's resources and
 * its current theme.
 */
package com.tencent.fennovex.app_widget.hangqing;

import android.content.Context;

import app.common2.AppContext;

public abstract class HangqingColorUtil {
    public static final int resolveColor(int id) {
        Context context = AppContext.getApplication();
        return context.getResources().getColor(id, context.getTheme());
    }
}
