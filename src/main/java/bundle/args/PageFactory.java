/*
 * Maps a route scheme to the PageHost implementation that opens it, passing the same URL,
 * activity, mode and callback to each. A separate method builds a tab group, but only for the
 * "pagegroup" key.
 */
package bundle.args;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.attrs2.AppState;
import app.liveroom.LiveRoomPageProxy;
import app.page.FragmentPageOpener;
import app.page2.PageHost;
import app.page2.TabPageHost;
import app.webview.route.ExternalWebViewRoute;
import app.webview.route.WebViewRoute;
import evvivo.bundle.EvvivoPageOpener;
import evvivo.bundle.VoltronPageOpener;
import jalderel.JalderelPageOpener;
import miniapp.WxMiniAppLauncher;
import pagegroup.PageGroup;
import router2.RouterCallback;

public abstract class PageFactory {

	public static PageHost createPage(String scheme, String url,
			FragmentActivity activity, boolean standalone,
			RouterCallback callback) {
		PageHost PageHost = null;
		switch (scheme) {
		case "native":
		// Unknown schemes fall through to the native fragment opener, so createPage never returns
		// null for a non-null scheme.
		default:
			PageHost = new FragmentPageOpener(url, activity, standalone,
					callback);
			break;
		case "voltron":
			PageHost = new VoltronPageOpener(url, activity, standalone,
					callback);
			break;
		case "https":
			PageHost = new WebViewRoute(url, activity, standalone,
					callback);
			break;
		case "evvivo":
			PageHost = new EvvivoPageOpener(url, activity, standalone,
					callback);
			break;
		case "jalderel":
			PageHost = new JalderelPageOpener(url, activity, standalone,
					callback);
			break;
		case "miniprogram":
			// Mini-program routes also store the URL in AppState before the launcher is built.
			AppState.setVersion(url);
			PageHost = new WxMiniAppLauncher(url, activity, standalone,
					callback);
			break;
		case "external":
			PageHost = new ExternalWebViewRoute(url, activity, standalone,
					callback);
			break;
		case "liveroom":
			PageHost = new LiveRoomPageProxy(url, activity, standalone, callback);
			break;

		}
		return PageHost;
	}

	public static TabPageHost createPageGroup(String url,
			ArrayList pageList, FragmentActivity activity,
			boolean standalone, RouterCallback callback) {
		switch (url) {
		case "pagegroup":
			return new PageGroup(pageList, activity, standalone, callback);
		}
		// Any other key yields null, so callers must check the result.
		return null;
	}

}
