/*
 * Declares a router provider that builds page hosts. One method exists for each page kind. Each
 * takes the host activity, a URL, a visit-report flag and a callback. The two createPage overloads
 * choose among these methods for the caller. The tab group variant takes key/value pairs instead
 * of a URL. setPageEventListener supplies the listener attached to hosts built afterwards.
 */
package com.tencent.fennovex.page;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.page2.PageHost;
import app.page2.TabPageHost;

import router2.RouterCallback;

import java.util.ArrayList;

public interface IPageService extends IProvider {
    PageHost webview(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost external(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost evvivo(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost jalderel(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost voltron(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost miniprogram(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost liveroom(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    PageHost nativepage(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    TabPageHost pagegroup(FragmentActivity context, ArrayList<Pair<String, String>> params, boolean reportVisit, RouterCallback reportCallback);

    /**
     * Lets the caller pass any URL without knowing its kind; the page kind is worked out from the
     * URL itself.
     */
    PageHost createPage(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback);
    TabPageHost createPage(FragmentActivity context, ArrayList<Pair<String, String>> params, boolean reportVisit, RouterCallback reportCallback);

    void setPageEventListener(PageEventListener listener);

    /**
     * Declares no methods, so any object can be passed as a listener.
     */
    interface PageEventListener {

    }
}
