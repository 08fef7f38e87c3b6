/*
 * Sorts app URLs into page kinds, rewrites URL hosts from a downloaded domain config, unwraps
 * webview links to their target and derives the path reports use. Pages of the custom "lct" scheme
 * are told apart by the prefix of their host, and plain http/https URLs count as web pages. Two
 * configs, the domain map and the tourist whitelist, are read lazily on first use and then kept in
 * fields for the life of this instance.
 */
package com.tencent.fennovex.url_impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.config_impl.IConfigService;
import com.tencent.fennovex.url_impl.model.UniqueId;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.rentarex.RequestInterceptor;

import app.url2.UrlHandlerFactory;

import router.Router;

import app.url.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/url/service/url")
public class UrlService extends BaseService implements IUrlService, RequestInterceptor {
    private static final String TAG = "UrlService";
    private JSONObject domainConfigMap;

    /**
     * Null until the first isTouristPermittedUrl call; after that it holds a list that may be
     * empty and is never reloaded.
     */
    private List<String> touristWhiteList;

    /**
     * Keeps each non-empty array entry in order; if any exception is thrown, it is logged and the
     * entries collected so far are returned, so the result is never null.
     */
    private List<String> loadTouristWhiteList() {
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONArray array = Router.getService(IConfigService.class).getFile("touristPageWhitelist")
                    .getJsonArray("touristPageWhitelist.json");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String page = array.optString(i);
                    if (!TextUtils.isEmpty(page)) {
                        result.add(page);
                    }
                }
            }
        } catch (Exception e) {
            logging.Logger3.error("Failed to load tourist whitelist: " + e.getMessage());
        }
        return result;
    }

    @Override
    public boolean isTouristPermittedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The loader never returns null, so the load runs once; an empty whitelist then makes
        // every URL return false.
        if (touristWhiteList == null) {
            touristWhiteList = loadTouristWhiteList();
        }
        for (String pattern : touristWhiteList) {
            // A prefix match, so a pattern also allows every URL that extends it.
            if (url.startsWith(pattern)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String domainUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) return originUrl;
        Uri uri = Uri.parse(originUrl);
        String host = uri.getHost();
        if (host == null) return originUrl;
        String key = host.replace("www.", "").split("\\.")[0];
        // Loaded only while the field is null, so a config that arrives after a successful load is
        // not picked up by this instance.
        if (domainConfigMap == null) {
            String folderName = "domainConfig";
            String fileName = folderName + File.separator + folderName + ".json";
            IConfigService configService = Router.getService(IConfigService.class);
            domainConfigMap = configService.getSdFile(folderName).getJson(fileName);
        }

        try {
            // Hosts with no entry or an empty "domain" keep the URL unchanged, as all do while no
            // domain config was downloaded; a JSONException from a missing "domain" also returns it
            // unchanged.
            JSONObject domainConfigData = domainConfigMap != null && domainConfigMap.has(key) ? domainConfigMap.getJSONObject(key) : null;
            String domain = domainConfigData != null ? domainConfigData.getString("domain") : null;
            if (!TextUtils.isEmpty(domain)) {
                originUrl = replaceHostInUrl(uri, domain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return originUrl;
    }

    /**
     * Swaps the first occurrence of the old host text in the full URL string, so the scheme, path
     * and query stay as they were.
     */
    public static String replaceHostInUrl(Uri uri, String newHost) {
        uri.toString().indexOf(newHost);
        return uri.toString().replaceFirst(uri.getHost(), newHost);
    }

    @Override
    public String getRealUrl(UniqueId id) {
        String url = id.getOriginScheme();
        Uri uri = Uri.parse(url);
        if (isWebViewPage(url) && url.startsWith("lct://webview")) {
            url = uri.getQueryParameter("url");
            String host = uri.getQueryParameter("host");
            String path = uri.getQueryParameter("path");
            String query = uri.getQueryParameter("query");
            if (TextUtils.isEmpty(url)) {
                url = (host == null ? "" : host) + (path == null ? "" : path)
                        + (TextUtils.isEmpty(query) ? "" : "?" + query);
            }
        }
        return url;
    }

    @Override
    public boolean isWebViewPage(String url) {
        Uri u = Uri.parse(url);
        boolean isRawWebPage = url.startsWith("http://") || url.startsWith("https://");
        // An lct URL counts only by its host prefix, so "webview2" matches as well; other schemes
        // count only when they are http or https.
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("webview") : isRawWebPage;
    }

    @Override
    public boolean isMiniProgramPage(String url) {
        Uri u = Uri.parse(url);
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("miniprogram") : false;
    }

    @Override
    public boolean isEvvivoPage(String url) {
        Uri u = Uri.parse(url);
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("evvivo") : false;
    }

    @Override
    public boolean isVoltronPage(String url) {
        Uri u = Uri.parse(url);
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("voltron") : false;
    }

    @Override
    public boolean isLiveRoomPage(String url) {
        Uri u = Uri.parse(url);
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("liveroom") : false;
    }

    @Override
    public boolean isExternalWebPage(String url) {
        // A literal, case-sensitive prefix test with no parsing, unlike the host-prefix checks of
        // the other page kinds.
        return url.startsWith("lct://externalWeb");
    }

    @Override
    public boolean isJalderelPage(String url) {
        Uri u = Uri.parse(url);
        return "lct".equals(u.getScheme()) ? u.getHost() != null && u.getHost().startsWith("jalderel") : false;
    }

    @Override
    public boolean isNativePage(String url) {
        // Voltron, live room, jalderel and externalWeb links all count as native here, because
        // only web, Evvivo and mini program pages are excluded.
        boolean isWeb = isWebViewPage(url);
        boolean isEvvivo = isEvvivoPage(url);
        boolean isMp = isMiniProgramPage(url);
        return !isWeb && !isEvvivo && !isMp;
    }

    @Override
    public UniqueIdMatch checkMatch(UniqueId origin, UniqueId target) {
        return origin.matchContains(target);
    }

    @Override
    public UrlBuilder createUrlModifier(String scheme) {
        return UrlHandlerFactory.createUrlTarget(this, scheme);
    }

    @Override
    public String getReportPath(String scheme) {
        // A null scheme returns null and an empty one returns "".
        if (TextUtils.isEmpty(scheme)) {
            return scheme;
        }
        String result = "";
        Uri uri = null;
        boolean isEvvivo = isEvvivoPage(scheme);
        try {
            uri = Uri.parse(scheme);
        } catch (Exception e) {
            logging.Logger3.error("getReportPath: " + e);
        }
        if (uri != null) {
            // A Evvivo page's path is looked up by its "business" query parameter, and an unknown
            // business gives "".
            if (isEvvivo) {
                String path = com.tencent.fennovex.url_impl.consts.UrlConst.ReportPath.INSTANCE.getConfigs()
                        .get(uri.getQueryParameter("business"));
                result = path == null ? "" : path;
            } else {
                // Pages that are not Evvivo pages report their UniqueId path, and a null path
                // gives "".
                String path2 = getUniqueId(scheme).getPath();
                if (path2 != null) {
                    result = path2;
                }
            }
        }
        return result;
    }

    @Override
    public UniqueId getUniqueId(String uriString) {
        return new UniqueId(uriString);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }
}
