/*
 * Registers a creator with the page service obtained from the router; the creator maps a page type
 * string to a concrete page or page group. Each created page receives the activity, scheme,
 * fragment activity, mode flag and params exactly as the service passes them in.
 */
package app.window;

import android.app.Activity;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import com.tencent.fennovex.page_impl.IPageService;

import app.evvivo.LctEvvivoPage;
import app.evvivo.VoltronPage;
import app.liveroom.LiveRoomPageProxy;
import miniprogram.MiniProgramPage;
import page.Page;
import page.PageCreator;
import page.PageGroup;
import router.PageParams;
import router.Router;
import webpage.HttpsPage;
import webview.WebViewRouteHandler;

import java.util.ArrayList;

public class PageRegistrar {
    public static void registerPageProviders() {
        Router.getService(IPageService.class).injectEntityProvider(new PageCreator() {
            @Override
            public Page createPage(String pType, Activity activity, String scheme, FragmentActivity fragmentActivity, boolean openInActivity, PageParams pageParams) {
                Page page = null;
                // Unrecognized types fall through the default label into the "native" branch and
                // get an HttpsPage, while "https" gets a WebViewRouteHandler. A null pType throws
                // NullPointerException, as any string switch does.
                switch (pType) {
                    case "miniprogram":
                        page = new MiniProgramPage(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                    case "evvivo":
                        page = new LctEvvivoPage(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                    case "voltron":
                        page = new VoltronPage(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                    case "liveroom":
                        page = new LiveRoomPageProxy(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                    default:
                    case "native":
                        page = new HttpsPage(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                    case "https":
                        page = new WebViewRouteHandler(activity, scheme, fragmentActivity, openInActivity, pageParams);
                        break;
                }
                return page;
            }

            @Override
            public PageGroup createPageGroup(String pType, Activity activity, ArrayList<Pair<String, String>> pairs, FragmentActivity fragmentActivity, boolean openInActivity, PageParams pageParams) {
                PageGroup pageGroup = null;
                // Only "pagegroup" is known; any other type returns null, and a null type throws
                // NullPointerException. The fully qualified name picks app.pagegroup.PageGroup
                // rather than the imported page.PageGroup.
                switch (pType) {
                    case "pagegroup":
                        pageGroup = new app.pagegroup.PageGroup(activity, pairs, fragmentActivity, openInActivity, pageParams);
                        break;
                }
                return pageGroup;
            }
        });
    }
}
