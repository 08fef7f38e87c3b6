/*
 * Declares the router-provided safe center service: starting face authentication with a ticket
 * whose result arrives as an integer and string pair, showing authorization for a user in a widget
 * scene, and authorization checks for web page loads, route jumps and main activity start.
 */
package com.tencent.fennovex.safecenter;

import android.content.Context;

import app.system.ResultCallback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.widget_impl.IWidgetService;

import kotlin.Pair;

public interface ISafeCenterService extends IProvider {
     void startFaceAuth(Context activity, String authTicket, ResultCallback<Pair<Integer, String>>  cb);

     void showAuthor(String unionid, IWidgetService.ShowScene scene);

    boolean webPageLoadAuthor(String apptitle, String tryurl, InterceptorCallback callback);

    void jumpAuthor(Postcard postcard, InterceptorCallback callback);

    void mainActivityStartAuthor(InterceptorCallback callback);
}
