/*
 * Declares the page-building provider that the ARouter framework can look up, mapping a URI to a
 * Page or a list of string pairs to a PageGroup. One method exists per page kind, plus two
 * createPage entry points that pick the kind for the caller. A PageCreator is injected to do the
 * actual building, and an optional PageEventListener is attached to what gets built.
 */
package com.tencent.fennovex.page_impl;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.ArrayList;

import router.PageParams;
import page.PageCreator;
import page.Page;
import page.PageGroup;

public interface IPageService extends IProvider {
    /**
     * Callback that each created page is given, receiving the page, an event name and any
     * arguments.
     */
    interface PageEventListener {
        Object handleEvent(Page page, String name, Object... objects);
    }

    Page createPage(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    /**
     * List-of-pairs overload that builds one PageGroup instead of a single Page.
     */
    PageGroup createPage(Activity activity, ArrayList<Pair<String, String>> pairUris, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    Page evvivo(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    /**
     * Must be called before any page-building method, or PageService ends the process.
     */
    void injectEntityProvider(PageCreator entityProvider);

    Page liveroom(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    Page miniprogram(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    Page nativepage(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    PageGroup pagegroup(Activity activity, ArrayList<Pair<String, String>> pairUris, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    void setPageEventListener(PageEventListener pageEventListener);

    Page voltron(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);

    Page webview(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions);
}
