/*
 * Implements the URL service on top of Android Uri parsing. domainUrl turns a URL's first host
 * label into a key and looks it up in a domain config. That config is loaded on first use from the
 * first remote source that has it, or else from bundled assets, and a matching entry's host
 * replaces the URL's own. The page-kind checks read the scheme and host prefix of "lct" links, and
 * http(s) URLs count as WebView pages. getRealUrl and getReportPath build on those checks. The
 * tourist whitelist is also loaded once, on first use, and matched by prefix.
 */
package com.tencent.fortuneplat.url_impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fortuneplat.config_impl.IConfigService;
import com.tencent.fortuneplat.config_impl.appconfig.AppConfig;
import com.tencent.fortuneplat.storage_impl.IStorageService;
import com.tencent.fortuneplat.url_impl.consts.UrlConst$ReportPath;
import com.tencent.fortuneplat.url_impl.model.UniqueId;

import java.util.ArrayList;
import java.util.List;

import router2.ServiceLocator;

import logging.Logger3;

import netreq.DomainStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import resource2.Resource;

@Route(path = "/url/service/url")
public class UrlService extends BaseService implements IUrlService, DomainStrategy {

    private static final String TAG = "UrlService";

    /**
     * Filled on the first domainUrl call and never reloaded while non-null; top-level keys are
     * domain keys whose values are objects with a "domain" string.
     */
    private JSONObject domainConfigMap;

    /**
     * Filled on the first isTouristPermittedUrl call; an empty list from a failed load is kept, so
     * loading is not retried.
     */
    private List<String> touristWhiteList;

    /**
     * Skips empty entries. Any exception is logged and the entries gathered so far are returned,
     * so a failure can leave an empty or partial list.
     */
    private List<String> loadTouristWhiteList() {
        ArrayList<String> result = new ArrayList<>();
        try {
            Resource whiteFile = ServiceLocator.get(IConfigService.class).getFile("touristPageWhitelist");
            JSONArray array = whiteFile.getJsonArray("touristPageWhitelist.json");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String entry = array.optString(i);
                    if (!TextUtils.isEmpty(entry)) {
                        result.add(entry);
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error("Failed to load tourist whitelist: " + e.getMessage());
        }
        return result;
    }

    public static String replaceHostInUrl(Uri lctUri, String innerHost) {
        String urlStr = lctUri.toString();
        int schemeHostSplitIndex = urlStr.indexOf(innerHost);
        String host = lctUri.getHost();
        return urlStr.replaceFirst(host, innerHost);
    }

    @Override
    public UniqueIdMatch checkMatch(UniqueId id1, UniqueId id2) {
        return id1.match(id2);
    }

    @Override
    public String domainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        Uri lctUri = Uri.parse(url);
        String host = lctUri.getHost();
        if (host == null) {
            return url;
        }
        String domainKey = host.replace("www.", "").split("\\.")[0];
        String realDomain = null;

        // load domainConfigMap if needed
        if (domainConfigMap == null) {
            IConfigService service = ServiceLocator.get(IConfigService.class);
            for (String configUrl : AppConfig.domainConfigUrls) {
                Resource domainConfigDir = service.getSyncFile("domainConfig", configUrl, false);
                if (domainConfigDir.exists("domainConfig.json")) {
                    domainConfigMap = domainConfigDir.getJson("domainConfig.json");
                    break;
                }
            }
            // fall back to the bundled assets
            if (domainConfigMap == null) {
                Resource assetsDomainConfigDir = ServiceLocator.get(IStorageService.class).assets().getSubResource("domainConfig");
                domainConfigMap = assetsDomainConfigDir.getJson("domainConfig.json");
            }
        }

        try {
            JSONObject domainConfig;
            // With no entry for the key, the URL comes back unchanged. getString throws if an
            // entry lacks "domain", and the catch then also returns the URL unchanged, since url
            // is only reassigned after a domain is read.
            if (domainConfigMap.has(domainKey)) {
                domainConfig = domainConfigMap.getJSONObject(domainKey);
            } else {
                domainConfig = null;
            }
            if (domainConfig != null) {
                realDomain = domainConfig.getString("domain");
            }
            // An empty configured domain leaves the URL as it was.
            if (!TextUtils.isEmpty(realDomain)) {
                url = replaceHostInUrl(lctUri, realDomain);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    @Override
    public String getRealUrl(UniqueId id) {
        String originScheme = id.getOriginScheme();
        Uri lctUri = Uri.parse(originScheme);

        String nativePageURL;
        // Both tests are needed: http(s) URLs pass isWebViewPage but not the prefix check, so they
        // fall through and are returned unchanged.
        if (isWebViewPage(originScheme) && originScheme.startsWith("lct://webview")) {
            String urlParameter = lctUri.getQueryParameter("url");
            String hostParameter = lctUri.getQueryParameter("host");
            String pathParameter = lctUri.getQueryParameter("path");
            String queryParameter = lctUri.getQueryParameter("query");
            if (TextUtils.isEmpty(urlParameter)) {
                nativePageURL = (hostParameter == null ? "" : hostParameter)
                        + (pathParameter == null ? "" : pathParameter)
                        + (queryParameter == null ? "" : "?" + queryParameter);
            } else {
                nativePageURL = urlParameter;
            }
        } else {
            nativePageURL = originScheme;
        }
        return nativePageURL;
    }

    @Override
    public String getReportPath(String scheme) {
        // A null or empty scheme is returned as given, so null stays null.
        if (TextUtils.isEmpty(scheme)) {
            return scheme;
        }
        String result = "";
        Uri uri = null;
        boolean isEvvivo = isEvvivoPage(scheme);
        try {
            uri = Uri.parse(scheme);
        } catch (Exception e) {
            Logger3.error("getReportPath: $e");
        }
        if (uri != null) {
            // A Evvivo page's path is looked up by its "business" query parameter, and an unknown
            // business gives "".
            if (isEvvivo) {
                String business = uri.getQueryParameter("business");
                String path = UrlConst$ReportPath.instance.getConfigs().get(business);
                if (path == null) {
                    path = "";
                }
                result = path;
            } else {
                // Non-Evvivo schemes use the UniqueId path, and a null path gives "".
                String path2 = getUniqueId(scheme).getPath();
                if (path2 != null) {
                    result = path2;
                }
            }
        }

        return result;
    }

    @Override
    public UniqueId getUniqueId(@Nullable String scheme) {
        // A null scheme becomes "", so UniqueId is never built from null.
        if (scheme == null) {
            scheme = "";
        }
        return new UniqueId(scheme);
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public boolean isExternalWebPage(String url) {
        // Plain prefix test with no null check, so url must not be null.
        return url.startsWith("lct://externalWeb");
    }

    @Override
    public boolean isEvvivoPage(String scheme) {
        Uri uri = Uri.parse(scheme);
        return "lct".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().startsWith("evvivo");
    }

    @Override
    public boolean isJalderelPage(String scheme) {
        Uri uri = Uri.parse(scheme);
        return "lct".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().startsWith("jalderel");
    }

    @Override
    public boolean isLiveRoomPage(String scheme) {
        Uri uri = Uri.parse(scheme);
        return "lct".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().startsWith("liveroom");
    }

    @Override
    public boolean isMiniProgramPage(String scheme) {
        Uri uri = Uri.parse(scheme);
        return "lct".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().startsWith("miniprogram");
    }

    @Override
    public boolean isNativePage(String scheme) {
        boolean isWebViewPage = isWebViewPage(scheme);
        boolean isEvvivoPage = isEvvivoPage(scheme);
        boolean isMiniprogramPage = isMiniProgramPage(scheme);
        // Anything that is not WebView, Evvivo or mini program counts as native, including Jalderel,
        // Voltron, live room and externalWeb pages.
        return !isWebViewPage && !isEvvivoPage && !isMiniprogramPage;
    }

    @Override
    public boolean isTouristPermittedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The list is loaded lazily here, not in init.
        if (touristWhiteList == null) {
            touristWhiteList = loadTouristWhiteList();
        }
        for (String pattern : touristWhiteList) {
            if (url.equals(pattern) || url.startsWith(pattern)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isVoltronPage(String scheme) {
        Uri uri = Uri.parse(scheme);
        return "lct".equals(uri.getScheme()) && uri.getHost() != null && uri.getHost().startsWith("voltron");
    }

    @Override
    public boolean isWebViewPage(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        Uri uri = Uri.parse(scheme);
        boolean isHttpUrl = scheme.startsWith("http://") || scheme.startsWith("https://");
        return "lct".equals(uri.getScheme()) ? uri.getHost() != null && uri.getHost().startsWith("webview") : isHttpUrl;
    }
}
