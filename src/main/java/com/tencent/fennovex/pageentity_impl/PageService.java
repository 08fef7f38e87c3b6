/*
 * Implements the page provider by having each typed method pass a fixed kind string and the
 * caller's arguments to PageFactory. The typed method then attaches the one stored listener to the
 * new host. The URL-based createPage first rewrites the URL through SchemaRedirectVisitor. It then
 * asks IUrlService which kinds the rewritten URL matches and calls the matching typed method. The
 * group createPage does the same for pair lists. Both overloads reach the typed methods through
 * the IPageService that ServiceLocator returns. The listener field is the only state and is shared
 * by every host this instance builds.
 */
package com.tencent.fennovex.pageentity_impl;

import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.page.IPageService;
import com.tencent.fennovex.scheduler_impl.SchemaRedirectVisitor;
import com.tencent.fennovex.url_impl.IUrlService;

import app.page2.PageHost;
import app.page2.TabPageHost;

import bundle.args.PageFactory;

import router2.RouterCallback;
import router2.ServiceLocator;

import java.util.ArrayList;

/**
 * ARouter finds this provider by this path, so renaming it breaks lookups that use the old path.
 */
@Route(path = "/page/service/page")
public class PageService extends BaseService implements IPageService {

    /**
     * Holds the listener shared by all hosts built from now on. Each host receives the reference
     * held at its creation, so changing this field later does not reach hosts that already exist.
     */
    private PageEventListener pageEventListener;

    @Override
    public PageHost webview(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        // The kind passed for web view pages is "https", not the method's name.
        PageHost page = PageFactory.createPage("https", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost external(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("external", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost evvivo(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("evvivo", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost jalderel(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("jalderel", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost voltron(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("voltron", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost miniprogram(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("miniprogram", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost liveroom(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        PageHost page = PageFactory.createPage("liveroom", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public PageHost nativepage(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        // The kind string here is "native", which differs from the method name nativepage.
        PageHost page = PageFactory.createPage("native", url, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }

    @Override
    public TabPageHost pagegroup(FragmentActivity context, ArrayList<Pair<String, String>> params, boolean reportVisit, RouterCallback reportCallback) {
        // Group hosts are built from the pair list rather than a URL, under the kind "pagegroup".
        TabPageHost page = PageFactory.createPageGroup("pagegroup", params, context, reportVisit, reportCallback);
        page.setPageListener(pageEventListener);
        return page;
    }


    @Override
    public PageHost createPage(FragmentActivity context, String url, boolean reportVisit, RouterCallback reportCallback) {
        // Only the second element of the redirect result is used, cast to String. From here on,
        // the rewritten URL replaces the caller's URL both for every kind check and for the page
        // that is built.
        String pageUrl = (String) SchemaRedirectVisitor.redirectSchema(url).getSecond();
        // All seven checks run, each fetching IUrlService again, even when an earlier one already
        // matched. The branches below then decide which match wins.
        boolean webViewPage = ServiceLocator.getService(IUrlService.class).isWebViewPage(pageUrl);
        boolean evvivoPage = ServiceLocator.getService(IUrlService.class).isEvvivoPage(pageUrl);
        boolean miniProgramPage = ServiceLocator.getService(IUrlService.class).isMiniProgramPage(pageUrl);
        boolean liveRoomPage = ServiceLocator.getService(IUrlService.class).isLiveRoomPage(pageUrl);
        boolean voltronPage = ServiceLocator.getService(IUrlService.class).isVoltronPage(pageUrl);
        boolean jalderelPage = ServiceLocator.getService(IUrlService.class).isJalderelPage(pageUrl);
        boolean externalWebPage = ServiceLocator.getService(IUrlService.class).isExternalWebPage(pageUrl);

        // The order of branches sets the priority when a URL matches more than one check: web
        // view, evvivo, jalderel, external, voltron, mini program, live room. For example, a URL that
        // is both a web view page and an external page gets a web view page. If nothing matches,
        // the result is always a native page. Each call goes through the IPageService that
        // ServiceLocator returns, not directly through this instance.
        return webViewPage ? ServiceLocator.getService(IPageService.class).webview(context, pageUrl, reportVisit, reportCallback) : evvivoPage ? ServiceLocator.getService(IPageService.class).evvivo(context, pageUrl, reportVisit, reportCallback) :
                jalderelPage ? ServiceLocator.getService(IPageService.class).jalderel(context, pageUrl, reportVisit, reportCallback) :
                externalWebPage ? ServiceLocator.getService(IPageService.class).external(context, pageUrl, reportVisit, reportCallback) :
                        voltronPage ? ServiceLocator.getService(IPageService.class).voltron(context, pageUrl, reportVisit, reportCallback) :
                miniProgramPage ? ServiceLocator.getService(IPageService.class).miniprogram(context, pageUrl, reportVisit, reportCallback) :
                liveRoomPage ? ServiceLocator.getService(IPageService.class).liveroom(context, pageUrl, reportVisit, reportCallback) :
                ServiceLocator.getService(IPageService.class).nativepage(context, pageUrl, reportVisit, reportCallback);
    }

    @Override
    public TabPageHost createPage(FragmentActivity context, ArrayList<Pair<String, String>> params, boolean reportVisit, RouterCallback reportCallback) {
        // Going through ServiceLocator means that whichever IPageService is registered builds the
        // group, not necessarily this instance.
        return ServiceLocator.getService(IPageService.class).pagegroup(context, params, reportVisit, reportCallback);
    }

    @Override
    public void setPageEventListener(PageEventListener listener) {
        // Affects only hosts created after this call; null is stored as given and passed on to
        // later hosts.
        pageEventListener = listener;
    }
}
