/*
 * Builds pages by handing a fixed kind key, such as "evvivo", "native" or "https", to an injected
 * PageCreator, then attaches the shared event listener to the result. The URI form of createPage
 * asks the URL service which kind the URI is, then calls the matching kind method. It reaches that
 * method through ServiceLocator rather than calling it directly on this object. The state is two
 * fields: the creator and the listener. injectEntityProvider must run before any page is built.
 * The listener is copied onto each page only when that page is created.
 */
package com.tencent.fennovex.page_impl;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.url_impl.IUrlService;

import router.PageParams;
import router2.ServiceLocator;
import report.ReportLogger;
import page.PageCreator;
import page.Page;
import page.PageGroup;

import java.util.ArrayList;

/**
 * Path under which ARouter registers this provider.
 */
@Route(path = "/page/service/page")
public class PageService extends BaseService implements IPageService {
    /**
     * Does the real construction; it stays null until injectEntityProvider is called.
     */
    private PageCreator entityProvider;
    /**
     * May be null, and is passed unchanged to every page and group.
     */
    private PageEventListener pageEventListener;

    /**
     * Guard used by every kind method; it logs and exits the whole process with status 0 instead
     * of throwing.
     */
    private void assertEntityProvider() {
        if (this.entityProvider == null) {
            ReportLogger.log(KModule.router, "open", "Entity Provider is null, quit");
            Runtime.getRuntime().exit(0);
        }
    }

    @Override
    public Page createPage(Activity atyMain, String schemeUri, FragmentActivity fragmentAty, boolean isRouteScheme, PageParams pageOptions) {
        // Each check asks the URL service separately; the ternary below, not the order of these
        // lines, decides precedence.
        boolean isWebViewPage = ServiceLocator.get(IUrlService.class).isWebViewPage(schemeUri);
        boolean isEvvivoPage = ServiceLocator.get(IUrlService.class).isEvvivoPage(schemeUri);
        boolean isMiniProgramPage = ServiceLocator.get(IUrlService.class).isMiniProgramPage(schemeUri);
        boolean isLiveRoomPage = ServiceLocator.get(IUrlService.class).isLiveRoomPage(schemeUri);
        boolean isVoltronPage = ServiceLocator.get(IUrlService.class).isVoltronPage(schemeUri);
        // Precedence is webview, then evvivo, voltron, miniprogram, liveroom, and native as the
        // fallback. For example, a URI that passes both the webview and voltron checks becomes a
        // webview page, and one that passes none becomes native.
        return isWebViewPage ? ServiceLocator.get(IPageService.class).webview(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions) : isEvvivoPage ? ServiceLocator.get(IPageService.class).evvivo(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions) : isVoltronPage ? ServiceLocator.get(IPageService.class).voltron(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions) : isMiniProgramPage ? ServiceLocator.get(IPageService.class).miniprogram(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions) : isLiveRoomPage ? ServiceLocator.get(IPageService.class).liveroom(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions) : ServiceLocator.get(IPageService.class).nativepage(atyMain, schemeUri, fragmentAty, isRouteScheme, pageOptions);
    }

    @Override
    public Page evvivo(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        Page page = entityProvider.createPage("evvivo", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        // Listener set after this point is not applied to pages already built.
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public Page liveroom(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        Page page = entityProvider.createPage("liveroom", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public Page miniprogram(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        Page page = entityProvider.createPage("miniprogram", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public Page nativepage(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        // The kind key here is "native", not the method name.
        Page page = entityProvider.createPage("native", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public PageGroup pagegroup(Activity activity, ArrayList<Pair<String, String>> pairUris, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        // Groups go through createPageGroup, with the pairs passed unchanged.
        PageGroup pageGroup = entityProvider.createPageGroup("pagegroup", activity, pairUris, fragmentActivity, isCreatedByScheme, pageOptions);
        pageGroup.setListener(this.pageEventListener);
        return pageGroup;
    }

    @Override
    public Page voltron(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        Page page = entityProvider.createPage("voltron", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public Page webview(Activity activity, String uri, FragmentActivity fragmentActivity, boolean isCreatedByScheme, PageParams pageOptions) {
        assertEntityProvider();
        // Web pages use the kind key "https".
        Page page = entityProvider.createPage("https", activity, uri, fragmentActivity, isCreatedByScheme, pageOptions);
        page.setListener(this.pageEventListener);
        return page;
    }

    @Override
    public PageGroup createPage(Activity atyMain, ArrayList<Pair<String, String>> pairUris, FragmentActivity fragmentAty, boolean isRouteScheme, PageParams pageOptions) {
        // No URL classification happens here; every list goes straight to pagegroup.
        return ServiceLocator.get(IPageService.class).pagegroup(atyMain, pairUris, fragmentAty, isRouteScheme, pageOptions);
    }

    @Override
    public void injectEntityProvider(PageCreator ep) {
        // Replaces any earlier creator; passing null makes later page calls exit the process.
        this.entityProvider = ep;
    }

    @Override
    public void setPageEventListener(PageEventListener pl) {
        this.pageEventListener = pl;
    }
}
